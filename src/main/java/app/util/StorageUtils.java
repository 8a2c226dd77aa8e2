package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间工具类
 */
public class StorageUtils {
    private static final String VIDEO_CACHE_DIR = "video-cache";    // 视频缓存文件夹名称


    /**
     * 外部存储未挂载时返回的大小
     */
    static final int UNKNOWN_SIZE = -1;

    /**
     * Returns true only for MEDIA_MOUNTED. Read-only media counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                          .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得SD卡可用空间的信息。
     *
     * @return 返回-1表示SD卡不可用。
     */
    public static long getExternalAvailableBytes() {
        if (isExternalStorageMounted()) {
            File external = Environment.getExternalStorageDirectory();

            StatFs fs = new StatFs(external.getPath());

            // blockSize is a long, so the product is computed in long. Example: 4096-byte blocks ×
            // 1,000,000 free blocks = 4,096,000,000 bytes, which is beyond int range.
            long blockSize = fs.getBlockSize();

            return fs.getAvailableBlocks() * blockSize;
        }
        // Callers must check for -1 before comparing the result against a required size.
        return UNKNOWN_SIZE;
    }


    public static long getExternalTotalBytes() {
        if (isExternalStorageMounted()) {
            File external = Environment.getExternalStorageDirectory();

            StatFs fs = new StatFs(external.getPath());
            long blockSize = fs.getBlockSize();
            return fs.getBlockCount() * blockSize;
        }
        return UNKNOWN_SIZE;
    }


    /**
     * the number of bytes on the internal storage not used by the user and that
     * are available to applications
     */
    public static long getInternalAvailableBytes() {
        // The data partition is always present, so no mount check is made.
        File external = Environment.getDataDirectory();

        StatFs fs = new StatFs(external.getPath());

        long blockSize = fs.getBlockSize();

        return fs.getAvailableBlocks() * blockSize;
    }

    public static long getInternalTotalBytes() {
        File external = Environment.getDataDirectory();

        StatFs fs = new StatFs(external.getPath());


        long blockSize = fs.getBlockSize();

        return fs.getBlockCount() * blockSize;
    }

    /**
     * Returns application cache directory.
     * Cache directory will be created on SD card
     * <i>("/Android/data/[app_package_name]/cache")</i> if card is mounted and app has appropriate permission.
     * Else - Android defines cache directory on device's file system.
     *
     * @param context        Application context
     * @param preferExternal Whether prefer external location for cache
     * @return Cache {@link File directory}
     */
    private static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir;
        // This stays empty if the state query throws, which sends the lookup to internal storage.
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDirectory(context);
        } else {
            appCacheDir = null;
        }
        // The fallback order is the external app cache, then context.getCacheDir(), then a fixed
        // path under /data/data. The last one is not created here.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            File cacheDir = new File(cacheDirPath);
            appCacheDir = cacheDir;
        }
        return appCacheDir;
    }

    /**
     * Returns the application cache directory on SD card <i>("/Android/data/[app_package_name]/cache")</i>,
     * creating it if needed.
     *
     * @param context Application context
     * @return Cache {@link File directory}, or null if it could not be created
     */
    private static File getExternalCacheDirectory(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

    /**
     * 获取视频缓存文件夹
     */
    public static File getVideoCacheDirectory(Context context) {
        // The video-cache subfolder is not created here, so callers must call mkdirs before
        // writing.
        File externalCacheDir = StorageUtils.getCacheDirectory(context, true);
        return new File(externalCacheDir, VIDEO_CACHE_DIR);
    }

}
