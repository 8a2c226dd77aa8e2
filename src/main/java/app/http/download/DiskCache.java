/*
 * Stores byte arrays as files in one directory, one file per string key, with each file name
 * derived from the key's two half-hashes. An in-memory set tracks keys known to have a file:
 * getIfIndexed reads only indexed keys, while hasCache and readBytes check the disk directly.
 * Every public method is synchronized on the instance, so index updates and file I/O never
 * interleave between threads.
 */
package app.http.download;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class DiskCache {
  /**
   * Holds keys confirmed or written in this process and starts empty, so restoreIndex or
   * writeBytes must add a key before getIfIndexed returns its data.
   */
  private HashSet<String> indexedKeys = new HashSet<String>();
  private final File cacheDir;
  /**
   * Files of this size or larger are never read back, and readBytes returns null for them.
   */
  private static final int MAX_FILE_SIZE = 1024 * 1024; //1024kb
  protected static final int BUFFER_SIZE = 4096;

  /**
   * 自定义缓存实现
   *
   * @param diskCacheDir diskCacheDir
   */
  public DiskCache(File diskCacheDir) {
    cacheDir = diskCacheDir;
  }

  private boolean ensureDir() {
    if (cacheDir == null || cacheDir.exists() || cacheDir.mkdirs()) {
      return true;
    }
    return false;
  }

  private static String hashKey(String key) {
    // Each half is hashed separately and the decimal results are joined. For example, key "abcd"
    // gives "ab".hashCode() 3105 and "cd".hashCode() 3169, so the file name is "31053169".
    String firstHalfKey = key.substring(0, key.length() / 2);
    String secondHalfKey = key.substring(key.length() / 2);

    String cacheKey = String.valueOf(firstHalfKey.hashCode())
            + String.valueOf(secondHalfKey.hashCode());
    return cacheKey;
  }

  /**
   * 恢复内存中index
   */
  public synchronized void restoreIndex(String key) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    if (indexedKeys.contains(key)) {
      return;
    }
    // Only an existing file re-indexes the key, and nothing is read or written.
    if (ensureDir()) {
      File file = new File(cacheDir, hashKey(key));
      if (file.exists()) {
        indexedKeys.add(key);
      }
    }
  }

  public synchronized boolean hasCache(String key) {
    if (ensureDir()) {
      File file = new File(cacheDir, hashKey(key));
      return file.exists();
    } else {
      return false;
    }
  }

  public synchronized byte[] getIfIndexed(String key) {
    byte[] ret = null;
    if (indexedKeys.contains(key)) {
      ret = readBytes(key);
    }
    return ret;
  }

  public synchronized byte[] readBytes(String key) {
    byte[] ret = null;
    if (ensureDir()) {
      File file = new File(cacheDir, hashKey(key));
      if (file.exists()) {
        if (file.length() < MAX_FILE_SIZE) {
          InputStream is = null;
          try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            try {
              byte buffer[] = new byte[BUFFER_SIZE];
              int length = -1;
              while ((length = is.read(buffer)) != -1) {
                // stop reading once the thread has been interrupted
                if (Thread.currentThread().isInterrupted()) {
                  // Returning here skips toByteArray, but the finally block still closes the
                  // stream.
                  return null;
                }
                bos.write(buffer, 0, length);
              }
            } finally {
              WKHttpClient.closeInputStream(is);
            }
            ret = bos.toByteArray();
          } catch (OutOfMemoryError e) {
            // Running out of memory leaves ret null, so the caller gets null as for any other
            // failure.
            System.gc();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } else {
        // A missing file means the key cannot be served, so it is dropped from the index and null
        // is returned.
        WkLogger.warn("wtf? no cache file found, but cache index exists: %s", key);
        indexedKeys.remove(key);
      }
    }
    return ret;
  }

  public synchronized boolean isIndexed(String key) {
    return indexedKeys.contains(key);
  }

  public synchronized void clearIndex() {
    indexedKeys.clear();
  }

  public synchronized void writeBytes(String key, byte[] data) {
    if (ensureDir()) {
      if (TextUtils.isEmpty(key)) {
        return;
      }
      // The key is indexed before the write. If the write fails, the key is dropped and any partial
      // file is deleted.
      indexedKeys.add(key);
      File file = new File(cacheDir, hashKey(key));
      try {
        FileOutputStream os = new FileOutputStream(file);
        try {
          os.write(data);
        } finally {
          WKHttpClient.closeOutputStream(os);
        }
      } catch (OutOfMemoryError e) {
        System.gc();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
        indexedKeys.remove(key);
        file.delete();
      }
    }
  }
}
