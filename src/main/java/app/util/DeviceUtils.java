/*
 * Static helpers for app-wide chores: composing and scaling bitmaps, copying files and assets,
 * sizing directories and storage, finding a local IP address, reading process and version info,
 * formatting sizes, classifying paths and hashing a string to MD5 hex. The methods share no state.
 * Both asset copies go through copyStream, and the two IP lookups walk interfaces in the same way.
 * Many of them catch their exceptions and signal failure by returning "", false, 0 or null instead
 * of throwing.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {
    /**
     * 将front叠加绘制到back的副本上
     */
    public static Bitmap overlayBitmap(Bitmap back, Bitmap front, float frontTransX, float frontTransY) {
        // The copy is mutable so the Canvas can draw on it; the result is ARGB_8888 whatever
        // back's config is, and back itself is not drawn on.
        Bitmap bitmap = back.copy(Bitmap.Config.ARGB_8888, true);
        Canvas overlayCanvas = new Canvas(bitmap);
        overlayCanvas.drawBitmap(front, frontTransX, frontTransY, null);
        return bitmap;
    }


    /**
     * 比较当前版本是否低于给定版本
     */
    public static boolean isVersionBelow(Context context, int versionCode) {
        // Strictly lower: equal versions give false. With a null context getVersionCode gives 0,
        // so any positive versionCode yields true.
        return DeviceUtils.getVersionCode(context) < versionCode;
    }

    /**
     * 拷贝文件
     */
    public static void copyFile(File src, File dst) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fic = null;
        FileChannel foc = null;

        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);

            fic = fis.getChannel();
            foc = fos.getChannel();

            // Copies the whole source from position 0 in one call; an IOException is only printed,
            // so the caller is not told whether the copy succeeded.
            fic.transferTo(0, fic.size(), foc);

        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            try {
                if (fis != null) fis.close();
                if (fic != null) fic.close();
                if (fos != null) fos.close();
                if (foc != null) foc.close();

            } catch (IOException | NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 拷贝asset文件
     */
    public static boolean copyAssetToFile(Context context, String assetFileName, File dst, boolean forceCopy) {
        // An existing dst counts as success without copying unless forceCopy is set.
        if (dst.exists() && !forceCopy) return true;

        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(assetFileName);
            FileOutputStream fos = new FileOutputStream(dst);

            DeviceUtils.copyStream(is, fos);

            is.close();
            fos.flush();
            fos.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();

        } catch (IOException ex) {
            ex.printStackTrace();
            // A copy that broke off leaves no truncated dst behind.
            dst.delete();
        }
        // Success means dst exists after the attempt. With forceCopy set and an older dst present,
        // a missing asset still returns true because the old file remains.
        return dst.exists();
    }

    /**
     * 拷贝asset文件流
     */
    public static boolean copyAssetToStream(Context context, String src, FileOutputStream dst, boolean forceCopy) {
        // forceCopy plays no part here. On success dst is flushed and closed, so the caller cannot
        // write to it afterwards; true is returned only when the copy finished.
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(src);

            DeviceUtils.copyStream(is, dst);

            is.close();
            dst.flush();
            dst.close();

            return true;

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Only readBytes bytes are written each pass, so a short final chunk is not padded with
        // stale buffer contents.
        byte[] buf = new byte[2048];
        int readBytes = -1;
        while ((readBytes = is.read(buf)) != -1) {
            os.write(buf, 0, readBytes);
        }
    }

    /**
     * 转换dp
     */
    public static int dpToPx(Context context, float dpi) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 7dp at density 1.5 gives
        // 10.5 + 0.5 = 11.0, so 11px.
        int pixel = (int) (dpi * scale + 0.5f);
        return pixel;
    }


    /**
     * 向上取整MB数值，无法解析时返回"0"
     */
    public static String roundMegabytes(String sizeMb) {
        String value = "0";

        if (!TextUtils.isEmpty(sizeMb)) {
            String size = sizeMb;
            if (size.contains("MB")) {
                // "12.3MB" becomes "12.3", then ceil gives 13.0 and the result is "13.0", keeping
                // the ".0" from the double. Text that still fails to parse, such as "12KB", is
                // swallowed and returns "0".
                size = size.replace("MB", "");
            }
            try {
                double data = Double.valueOf(size);
                double adjustedData = Math.ceil(data);
                value = String.valueOf(adjustedData);

            } catch (Exception ex) {
            }
        }
        return value;
    }

    /**
     * 可用的存储大小(MB)
     */
    public static long getStorageSizeMb(String directoryPath) {
        long bytesAvailable;
        // Any path containing the data directory's path counts as internal; every other path is
        // measured as external storage.
        if (directoryPath.contains(Environment.getDataDirectory().getPath())) {
            bytesAvailable = StorageUtils.getInternalAvailableBytes();
        } else {
            bytesAvailable = StorageUtils.getExternalAvailableBytes();
        }
        // Shifting by 20 divides by 1,048,576 and truncates: 1,572,864 bytes gives 1.
        return bytesAvailable >> 20;
    }

    /**
     * 文件夹大小
     */
    public static long getDirSize(File dir, int retryCount) {
        if (dir == null) {
            return 0;
        }

        long total = 0;
        final boolean isExists = dir.exists();
        // listFiles returns null for a non-directory or on an I/O error, and the size is then 0.
        // With retryCount 1, only files directly in dir are counted, because each subdirectory is
        // visited with 0.
        final List<File> files = dir.listFiles() == null ? null : Arrays.asList(dir.listFiles());

        // retryCount limits descent. Each level down gets one less, and a call made with 0 returns 0.
        if (isExists && files != null && retryCount > 0) {
            if (dir.isDirectory()) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        total += getDirSize(child, retryCount - 1);
                    } else {
                        total += child.length();
                    }
                }
            }
        }
        return total;
    }

    /**
     * 获取任意网卡的IP地址
     */
    public static String getIpAddress(boolean isLanFirst) {
        try {
            // A null interface enumeration makes Collections.list throw; the catch below turns
            // that into "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        // True returns the first non-loopback IPv4 address in enumeration order;
                        // false returns the first IPv6 one, and addresses of the other family are
                        // skipped.
                        if (isLanFirst) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // The zone suffix is cut after uppercasing: "fe80::1%wlan0"
                                // becomes "FE80::1".
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 优先获取WLAN地址
     */
    public static String getIpAddressPreferWlan(boolean preferIPv4) {
        // Looks only at interfaces named like "wlan" first, then at any interface; the flag picks
        // the address family in both lookups.
        String ipAddress = getWlanIpAddress(preferIPv4);
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = getIpAddress(preferIPv4);
        }
        return ipAddress;
    }

    public static String getProcessName(Context context, int pId) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // Null is returned both when the list is unavailable and when no process has that pid.
        if (runningAppProcesses == null)
            return null;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pId) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static <T extends Object> T getReferent(WeakReference<T> reference) {
        return reference != null ? reference.get() : null;
    }


    /***
     * 获取软件版本号code
     *
     * @param context Context
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        if (context == null) return 0;
        // A null context gives 0 rather than throwing.
        return PackageUtils.getInstance().getVersionCode(context, context.getPackageName());
    }

    /***
     * 获取软件版本号
     *
     * @param context Context
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        try {
            // Any exception, including one from a null context, is turned into "".
            return PackageUtils.getInstance().getVersionName(context, context.getPackageName());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取WLAN IP地址
     */
    public static String getWlanIpAddress(boolean preferIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                final String displayName = intf.getDisplayName();
                // A case-sensitive substring match on the display name, so "wlan0" matches but
                // "WLAN0" does not.
                final boolean isWlan = displayName.contains("wlan");
                if (isWlan) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            String sAddr = addr.getHostAddress().toUpperCase();
                            boolean isIPv4 = addr instanceof Inet4Address;
                            if (preferIPv4) {
                                if (isIPv4)
                                    return sAddr;
                            } else {
                                if (!isIPv4) {
                                    int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                    return delim < 0 ? sAddr : sAddr.substring(0, delim);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 格式化字节大小
     */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below one unit, including zero and negatives, print as raw bytes, for example
        // "512 B".
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp picks the prefix: 1536 bytes in binary mode gives exp = floor(log 1536 / log 1024) =
        // 1, so 'K' + "i" and "1.5 KiB"; 1500 in SI mode gives "1.5 kB".
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * 系统路径
     */
    public static boolean isSystemPath(String filename) {
        if (TextUtils.isEmpty(filename)) return false;
        // Substring checks that match anywhere in the path, not only at its start.
        return filename.contains("/system/") || filename.contains("/vendor/") || filename.contains("/qbdata/");
    }

    /**
     * TV品牌
     */
    public static boolean isTvBrandPath(String filename) {
        if (TextUtils.isEmpty(filename)) return false;
        // Case-sensitive substring checks against a fixed list of names; an uppercase variant in
        // the path does not match.
        return filename.contains("xiaomi") || filename.contains("letv") || filename.contains("yunos")
                || filename.contains("hisense") || filename.contains("ali.tv");
    }

    public static boolean isXiaomi() {
        // Lowercasing first makes the manufacturer check case-insensitive.
        return Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }

    /**
     * 打开应用设置
     */
    public static void openAppSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255 so "%02x" always gives two
                // digits, e.g. byte -1 becomes "ff"; the result is 32 lowercase hex characters.
                String h = String.format("%02x", Integer.valueOf(0xFF & aMessageDigest));
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }


    public static Bitmap scaleBitmap(Bitmap source, float scale) {
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // Filtering smooths the scaled pixels; a scale of 0.5 on a 200x100 source gives a 100x50
        // bitmap.
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        return scaledBitmap;
    }
}
