/*
 * Wraps Android PackageManager lookups behind a lazily created singleton and keeps a per-package
 * cache of PackageInfo objects keyed by package name. getPackageInfo fills the cache with
 * metadata-only entries, and getSignatures adds signatures to those same cached objects.
 * getInstalledPackages bulk-refreshes entries while keeping signatures already cached, and
 * refreshPackage drops one entry so the next lookup queries the system again. Most methods make
 * their PackageManager call while holding the PmWrapper.class monitor, so those calls and the
 * cache writes are serialized on one lock. Lookup failures are mostly swallowed and returned as
 * null, false, 0 or an empty string.
 */
package com.obdario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PmWrapper {
    /**
     * Only non-null PackageInfo values are ever put here, so a missing key and a null value mean
     * the same thing. The synchronized wrapper keeps single get and put calls thread-safe for the
     * unlocked fast path in getPackageInfo.
     */
    private Map<String, PackageInfo> mPackageInfoCache = Collections.synchronizedMap(new HashMap<String, PackageInfo>());

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public volatile static PmWrapper sPmWrapper;

    /**
     * The unlocked null test skips the class lock once the instance exists. The second test inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static PmWrapper getInstance() {
        if (sPmWrapper == null) {
            synchronized (PmWrapper.class) {
                if (sPmWrapper == null) {
                    sPmWrapper = new PmWrapper();
                }
            }
        }
        return sPmWrapper;
    }

    private PmWrapper() {

    }

    /**
     * Returns the cached entry when there is one; otherwise queries with GET_META_DATA only, so
     * the result carries metadata but no signatures. Returns null for an empty name, a null
     * context or a package that isn't found. A failed lookup is not cached, so each later call
     * tries again.
     */
    public PackageInfo getPackageInfo(final Context context, final String packageName) {
        if (!TextUtils.isEmpty(packageName) && context != null) {
            PackageInfo cached = mPackageInfoCache.get(packageName);
            if (cached != null) {
                return cached;
            }
            // Checks again under the lock because another thread may have filled the entry between
            // the fast-path read and taking the lock.
            synchronized (PmWrapper.class) {
                if (mPackageInfoCache.containsKey(packageName)) {
                    return mPackageInfoCache.get(packageName);
                }
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    if (pi != null) {
                        mPackageInfoCache.put(packageName, pi);
                    }
                } catch (Throwable e) {
                }
                // Reading back from the map yields null when the lookup threw, since nothing was
                // put.
                return mPackageInfoCache.get(packageName);
            }
        }
        return null;
    }

    public PackageManager getPackageManager(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (PmWrapper.class) {
            return context.getPackageManager();
        }
    }

    public String getNameForUid(Context context, int uid) {
        if (context == null) {
            return null;
        }
        synchronized (PmWrapper.class) {
            return context.getPackageManager().getNameForUid(uid);
        }
    }

    /**
     * 返回apk的Signature
     */
    public Signature[] getSignatures(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Entries made by getPackageInfo lack signatures, so the first call for a package normally
        // falls through to the locked path below. That path queries with GET_SIGNATURES and copies
        // the signatures onto the cached object, so later calls return them at the first check.
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (null != packageInfo && null != packageInfo.signatures && packageInfo.signatures.length > 0) {
            return packageInfo.signatures;
        }
        synchronized (PmWrapper.class) {
            PackageInfo latestInfo = getPackageInfo(context, packageName);
            if (null != packageInfo && null != packageInfo.signatures && packageInfo.signatures.length > 0) {
                return latestInfo.signatures;
            }
            PackageManager pm = context.getPackageManager();
            try {
                // Only the signatures from this second lookup are kept, so one cached object ends
                // up holding both metadata and signatures.
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                latestInfo.signatures = pi.signatures;
                mPackageInfoCache.put(packageName, latestInfo);
            } catch (Throwable e) {
            }
            // The answer comes from the cache, so if the signature lookup failed this returns
            // whatever the cached entry holds, possibly null.
            packageInfo = getPackageInfo(context, packageName);
            return packageInfo != null ? packageInfo.signatures : null;
        }
    }

    /**
     * Overwrites each cache entry with the fresh object, carrying over signatures already cached,
     * then returns a new list of every cache value. Entries cached earlier for packages absent
     * from the fresh list stay cached and also appear in the result.
     */
    public List<PackageInfo> getInstalledPackages(final Context context) {
        if (context == null) {
            return null;
        }
        synchronized (PmWrapper.class) {
            PackageManager pm = context.getPackageManager();
            int flags = PackageManager.GET_META_DATA;
            List<PackageInfo> pkgs = pm.getInstalledPackages(flags);
            for (PackageInfo pkg : pkgs) {
                PackageInfo pkgCache = mPackageInfoCache.get(pkg.packageName);
                if (pkgCache != null) {
                    pkg.signatures = pkgCache.signatures;
                }
                mPackageInfoCache.put(pkg.packageName, pkg);
            }
            return new ArrayList<>(mPackageInfoCache.values());
        }
    }

    public PackageInfo getPackageArchiveInfo(Context context, String archiveFilePath) {
        synchronized (PmWrapper.class) {
            try {
                return context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_META_DATA);
            } catch (Throwable throwable) {
                return null;
            }
        }
    }

    public String getApplicationLabel(Context context, ApplicationInfo appInfo) {
        synchronized (PmWrapper.class) {
            CharSequence label = context.getPackageManager().getApplicationLabel(appInfo);
            return label != null ? label.toString() : null;
        }
    }

    public Drawable loadIconForPath(Context context, final String sourcePath) {
        synchronized (PmWrapper.class) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(sourcePath, PackageManager.GET_META_DATA);
            if (packageArchiveInfo != null) {
                ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
                // Archive info has no installed location, so both source paths are set to the file
                // to let loadIcon read the icon from the APK itself.
                appInfo.sourceDir = sourcePath;
                appInfo.publicSourceDir = sourcePath;
                // Decoding a large icon can exhaust memory; that error is swallowed and null is
                // returned.
                try {
                    return appInfo.loadIcon(pm);
                } catch (OutOfMemoryError e) {
                }
            }

            return null;
        }
    }

    public ApplicationInfo getApplicationInfo(Context context) {
        return getApplicationInfo(context, context.getPackageName());
    }

    public ApplicationInfo getApplicationInfo(Context context, String packageName) {
        synchronized (PmWrapper.class) {
            PackageManager packageManager = context.getPackageManager();
            try {
                return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Dropping the entry makes the next cached read query the system again, so versionCode or
     * versionName reflect the current install.
     */
    public void refreshPackage(String packageName) {
        synchronized (PmWrapper.class) {
            mPackageInfoCache.remove(packageName);
        }
    }

    public String getApplicationLabel(final Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = getPackageInfo(context, packageName);
        if (pi != null) {
            return pi.applicationInfo.loadLabel(pm).toString();
        }
        return null;
    }

    /**
     * Bypasses the cache and asks PackageManager directly, so a package that was cached and later
     * removed reports false.
     */
    public boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Throwable e) {
        }
        return pi != null;
    }

    /**
     * Reads through the cache, so the value stays as first fetched until refreshPackage or
     * getInstalledPackages replaces the entry.
     */
    public int getVersionCode(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageInfo pi = getPackageInfo(context, packageName);
        if (pi != null) {
            return pi.versionCode;
        }
        return 0;
    }

    public int checkPermission(Context context, String packageName, String permission) {
        synchronized (PmWrapper.class) {
            return context.getPackageManager().checkPermission(permission, packageName);
        }
    }

    public List<ResolveInfo> queryIntentActivities(Context context, Intent intent, int flags) {
        synchronized (PmWrapper.class) {
            return context.getPackageManager().queryIntentActivities(intent, flags);
        }
    }

    public Drawable getApplicationIcon(Context context, String packageName) {
        synchronized (PmWrapper.class) {
            try {
                return context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Returns the empty string for an empty name or missing info, but can still return null when
     * the package declares no version name.
     */
    public String getVersionName(final Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageInfo pi = getPackageInfo(context, packageName);
        if (pi != null) {
            return pi.versionName;
        }
        return "";
    }
    public interface IPackageSizeListener {
        /**
         * 获取到安装包大小结果数据之后回调
         *
         * @param code int   返回结果
         */
        void onGetStatsCompleted(int code);

        void onError();
    }

    public Intent getLaunchIntentForPackage(Context context, String packageName) {
        // Locks this instance rather than PmWrapper.class, so this call is not serialized with the
        // class-locked methods.
        synchronized (this) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
    }

    /**
     * An unreadable archive gives null, because getPackageArchiveInfo already turns failures into
     * null.
     */
    public String getPackageNameForFile(Context context, String path) {
        try {
            PackageInfo pi = getPackageArchiveInfo(context, path);
            return pi != null ? pi.packageName : null;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
