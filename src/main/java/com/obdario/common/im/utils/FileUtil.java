package com.obdario.common.im.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the chat: saved message files go to the app's own folder of the given type
 * (getExternalFilesDir(dir), the internal files folder when there is no external storage), the
 * download folder being Environment.DIRECTORY_DOWNLOADS; temporary files go to the cache folder.
 */
public class FileUtil {

    /** Kind of temporary file. */
    public enum FileType {
        AUDIO
    }

    private FileUtil() {
    }

    private static File dirOf(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        if (folder == null) {
            folder = new File(context.getFilesDir(), dir);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static boolean isFileExist(Context context, String name, String dir) {
        return new File(dirOf(context, dir), name).exists();
    }

    /** Writes data as name in dir; null when it can't be written. */
    public static File createFile(Context context, byte[] data, String name, String dir) {
        File file = new File(dirOf(context, dir), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    /** Where the file called name is saved in the download folder. */
    public static String getDownloadFilePath(Context context, String name) {
        return new File(dirOf(context, Environment.DIRECTORY_DOWNLOADS), name).getAbsolutePath();
    }

    /** The saved image called name in dir, or null when there is none. */
    public static File findCacheImageFile(Context context, String name, String dir) {
        File file = new File(dirOf(context, dir), name);
        return file.exists() ? file : null;
    }

    /** A new empty file in the cache folder, e.g. for a voice message being played. */
    public static File getTempFile(Context context, FileType type) {
        try {
            return File.createTempFile(type.name().toLowerCase(), ".tmp", context.getCacheDir());
        } catch (IOException e) {
            return new File(context.getCacheDir(), type.name().toLowerCase() + System.nanoTime() + ".tmp");
        }
    }

    /** Copies the file at from to the path to; false when it fails. */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
