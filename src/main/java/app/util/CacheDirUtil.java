package app.util;

import android.content.Context;

import java.io.File;

/**
 * Picks the HTTP cache folder: "http" in the app's external cache when storage is mounted, else in
 * its internal cache. prepare() creates it and tells whether the volume has room for a large
 * cache (at least 500 MB free).
 */
public class CacheDirUtil {
    private static final long LARGE_CACHE_FREE_BYTES = 500L * 1024 * 1024;

    private final Context context;
    private File cacheDir;
    public boolean isLargeCache;

    public CacheDirUtil(Context context) {
        this.context = context;
    }

    public void prepare() {
        File base = null;
        if (StorageUtils.isExternalStorageMounted()) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        cacheDir = new File(base, "http");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        isLargeCache = cacheDir.getUsableSpace() >= LARGE_CACHE_FREE_BYTES;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
