/*
 * Stores response bytes as files in one folder, each named from the hash codes of the two halves
 * of its key. It also keeps an in-memory set of keys written or confirmed during this process. get
 * serves a key only when it is in that set, while getIgnoreCacheSet and cacheFileExist look only
 * at the file. invalidateAllCache empties the set but leaves the files, and addCacheUrlIndex puts
 * a key back when its file exists. Every public method synchronizes on the instance, so reads and
 * writes do not overlap.
 */
package com.obdario.common.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public class WKDiskCache {

    /**
     * Files of this size (1,048,576 bytes) or larger are not read back, though put writes them
     * without a size check.
     */
    private static final int MAX_CACHE_FILE_SIZE = 1 * 1024 * 1024; // 1M

    protected static final int BUFFER_SIZE = 4 * 1024; // 4k buffer

    private final File mCacheDir;

    // 被缓存过的key会保存在HashSet中
    private HashSet<String> mCachedUrls = new HashSet<>();

    public WKDiskCache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public synchronized void invalidateAllCache() {
        mCachedUrls.clear();
    }

    public synchronized boolean has(String key) {
        return mCachedUrls.contains(key);
    }

    public synchronized boolean cacheFileExist(String key) {
        if (!ensureCacheDir()) {
            return false;
        }
        File cacheFile = new File(mCacheDir, getFilenameForKey(key));

        return cacheFile.exists();
    }

    public synchronized byte[] get(String key) {
        // A file on disk is ignored unless its key is in the set.
        if (mCachedUrls.contains(key)) {
            return getIgnoreCacheSet(key);
        }
        return null;
    }

    public synchronized byte[] getIgnoreCacheSet(String key) {
        if (!ensureCacheDir()) {
            return null;
        }
        File cacheFile = new File(mCacheDir, getFilenameForKey(key));
        if (cacheFile.exists()) {
            if (cacheFile.length() < MAX_CACHE_FILE_SIZE) {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    FileInputStream in = new FileInputStream(cacheFile);
                    try {
                        byte[] data = new byte[BUFFER_SIZE];
                        int count;

                        while ((count = in.read(data)) != -1) {
                            // On interrupt the loop stops, and the bytes read so far are returned.
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }

                            buffer.write(data, 0, count);
                        }
                    } finally {
                        WKAsyncHttpClient.silentCloseInputStream(in);
                    }

                    return buffer.toByteArray();
                } catch (OutOfMemoryError e) {
                    // Running out of memory while reading returns null after asking for garbage
                    // collection.
                    System.gc();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            L.w("wtf? no cache file found, but cache index exists: %s", key);
            // A missing file also drops its key from the set, so later get calls return null at
            // once.
            mCachedUrls.remove(key);
        }
        return null;
    }

    public synchronized void put(String key, byte[] content) {
        if (!ensureCacheDir() || TextUtils.isEmpty(key)) {
            return;
        }

        // The key enters the set before writing; an IOException while writing removes it again and
        // deletes the partial file.
        mCachedUrls.add(key);

        File cacheFile = new File(mCacheDir, getFilenameForKey(key));

        try {
            FileOutputStream out = new FileOutputStream(cacheFile);
            try {
                out.write(content);
            } finally {
                WKAsyncHttpClient.silentCloseOutputStream(out);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mCachedUrls.remove(key);
            cacheFile.delete();
        }

    }

    /**
     * 取key的前半截和后半截，分别计算hashcode拼接，作为文件最后的名字
     */
    private static String getFilenameForKey(String key) {
        // Example: key "abcd" splits into "ab" (hashCode 3105) and "cd" (hashCode 3169), giving
        // the file name "31053169". A negative hash adds a minus sign to the name.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode()) + String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    private boolean ensureCacheDir() {
        // A null directory passes this check; if the folder cannot be created, reads return null
        // or false and put does nothing.
        return mCacheDir == null || mCacheDir.exists() || mCacheDir.mkdirs();
    }

    public synchronized void addCacheUrlIndex(String key) {
        // Adds a key to the set only when its file already exists, for instance one written by an
        // earlier run.
        if (!TextUtils.isEmpty(key) && !mCachedUrls.contains(key) && ensureCacheDir()) {
            File cacheFile = new File(mCacheDir, getFilenameForKey(key));
            if (cacheFile.exists()) {
                mCachedUrls.add(key);
            }
        }
    }
}
