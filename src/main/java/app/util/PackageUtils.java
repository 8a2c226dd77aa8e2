/*
 * Wraps PackageManager queries in a lazily created singleton, runs most of them under the
 * PackageUtils.class lock, and keeps a map from package name to PackageInfo. getPackageInfo fills
 * the map on demand with entries fetched with GET_META_DATA. getInstalledPackages2 refreshes the
 * map from the installed list, and getSignatures attaches signatures to an existing entry on first
 * request so later calls read them from the map. Entries stay until removePackageCache drops them,
 * so after a package is updated or removed, evict it to see fresh data from the cached lookups.
 * isPackageInstalled, archive queries, icons and launch intents go straight to PackageManager
 * without the map.
 */
package app.util;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils {

    public static interface ProgressCallback {

        void onProgress(int progress);

        void onError();

    }

    /**
     * getInstance uses double-checked locking, which needs this field to be volatile so other
     * threads never see a partly constructed instance.
     */
    public volatile static PackageUtils instance = null;

    /**
     * HashMap does no locking of its own; every access in this class happens inside synchronized
     * (PackageUtils.class).
     */
    private Map<String, PackageInfo> packageCache = new HashMap<>();

    private PackageUtils() {
    }

    public static PackageUtils getInstance() {
        if (instance == null) {
            synchronized (PackageUtils.class) {
                if (instance == null) {
                    instance = new PackageUtils();
                }
            }
        }
        return instance;
    }

    public int checkPermission2(Context context, String packageName, String permission) {
        synchronized (PackageUtils.class) {
            // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; checkPermission
            // takes the permission first and the package second.
            return context.getPackageManager().checkPermission(permission, packageName);
        }
    }

    public Drawable getApplicationIcon2(Context context, String packageName) {
        synchronized (PackageUtils.class) {
            try {
                return context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException exception) {
                // An unknown package name gives null instead of an exception.
                return null;
            }
        }
    }

    public ApplicationInfo getCurrentAppInfo(Context context) {
        return getApplicationInfo(context, context.getPackageName());
    }

    public ApplicationInfo getApplicationInfo(Context context, String packageName) {
        synchronized (PackageUtils.class) {
            PackageManager pm = context.getPackageManager();
            try {
                // GET_META_DATA fills ApplicationInfo.metaData; a missing package falls through
                // the empty catch to the null return.
                return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException exception) {
            }
            return null;
        }
    }

    public String getApplicationLabel2(Context context, ApplicationInfo appInfo) {
        synchronized (PackageUtils.class) {
            CharSequence appLabel = context.getPackageManager().getApplicationLabel(appInfo);
            return appLabel != null ? appLabel.toString() : null;
        }
    }

    public String getAppLabel(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // Reads through the cache, so the label comes from the entry stored when the package was
        // first looked up, until that entry is evicted.
        PackageInfo packageinfo = getPackageInfo(context, packageName);
        if (packageinfo != null)
            return packageinfo.applicationInfo.loadLabel(pm).toString();
        return null;
    }

    public List<PackageInfo> getInstalledPackages2(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (PackageUtils.class) {
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            // The installed list is queried with GET_META_DATA only, so each new entry takes its
            // signatures from the old one before replacing it in the map.
            for (PackageInfo info : packageInfos) {
                // keep signatures already fetched for cached entries
                PackageInfo cacheInfo = packageCache.get(info.packageName);
                if (cacheInfo != null) {
                    info.signatures = cacheInfo.signatures;
                }
                packageCache.put(info.packageName, info);
            }
            // Returns a copy of every cached value, so packages cached earlier but no longer
            // installed are still included unless removePackageCache has dropped them.
            return new ArrayList<>(packageCache.values());
        }
    }

    public Intent getLaunchIntent(Context context, String packageName) {
        // Locks on the instance, not the class lock, so this call does not wait for the other
        // queries.
        synchronized (this) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
    }

    public String getPackageNameForUid(Context context, int uid) {
        if (context == null) {
            return null;
        }
        synchronized (PackageUtils.class) {
            return context.getPackageManager().getNameForUid(uid);
        }
    }

    public PackageInfo getArchivePackageInfo(Context context, String filePath) {
        synchronized (PackageUtils.class) {
            try {
                // Parses the archive at filePath; any Throwable, including one from a malformed
                // file, is swallowed and gives null.
                return context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
            } catch (Throwable t) {
            }
            return null;
        }
    }

    public PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }
        synchronized (PackageUtils.class) {
            // A hit returns here; the second block repeats the check before fetching, because
            // another thread may have stored the entry between the two locked sections.
            if (packageCache.containsKey(packageName)) {
                return packageCache.get(packageName);
            }
        }
        synchronized (PackageUtils.class) {
            if (packageCache.containsKey(packageName)) {
                return packageCache.get(packageName);
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                // Only non-null results are stored, so a package that cannot be found is asked for
                // again on every call, and the final get returns null for it.
                if (packageInfo != null) {
                    packageCache.put(packageName, packageInfo);
                }
            } catch (Throwable t) {
            }
            return packageCache.get(packageName);
        }
    }

    public PackageManager getPackageManager(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (PackageUtils.class) {
            return context.getPackageManager();
        }
    }

    public String getArchivePackageName(Context context, String archive) {
        try {
            PackageInfo info = getArchivePackageInfo(context, archive);
            if (info != null) {
                return info.packageName;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public Signature[] getSignatures(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        // Fast path for an entry that already has signatures attached.
        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
            return packageInfo.signatures;
        }

        synchronized (PackageUtils.class) {
            // Checks again under the lock; getPackageInfo takes the same monitor, which Java
            // allows because monitors are reentrant.
            packageInfo = getPackageInfo(context, packageName);
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                return packageInfo.signatures;
            }
            // signatures are loaded lazily and stored on the cached entry
            PackageManager pm = context.getPackageManager();
            try {
                // When there is no cached entry, this assignment throws NullPointerException into
                // the catch, and the read below then returns null.
                packageInfo.signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                // Puts the same object back, so its signatures survive later getPackageInfo and
                // getInstalledPackages2 calls.
                packageCache.put(packageName, packageInfo);
            } catch (Throwable t) {
            }
            PackageInfo cachedInfo = getPackageInfo(context, packageName);
            return cachedInfo != null ? cachedInfo.signatures : null;
        }
    }

    public int getVersionCode(Context ctx, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageInfo packageInfo = getPackageInfo(ctx, packageName);
        if (packageInfo != null) {
            // Returns 0 for an empty name or an unknown package.
            return packageInfo.versionCode;
        }
        return 0;
    }

    public String getVersionName(Context ctx, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageInfo packageInfo = getPackageInfo(ctx, packageName);
        if (packageInfo != null) {
            // Empty string, not null, for an empty name or an unknown package.
            return packageInfo.versionName;
        }
        return "";
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Asks PackageManager directly instead of the cache, so installs and removals show up even
        // while a stale entry is still cached.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return pinfo != null;
        } catch (Throwable e) {
        }
        return false;
    }

    public Drawable getArchiveIcon(Context context, String filePath) {
        synchronized (PackageUtils.class) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the archive lets loadIcon read the icon from a
                // file that is not installed.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;
                try {
                    Drawable icon = appInfo.loadIcon(pm);
                    return icon;
                } catch (OutOfMemoryError e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public List<ResolveInfo> queryActivities(Context context, Intent intent, int flags) {
        synchronized (PackageUtils.class) {
            return context.getPackageManager().queryIntentActivities(intent, flags);
        }
    }

    public void removePackageCache(String packageName) {
        synchronized (PackageUtils.class) {
            // The next getPackageInfo call fetches the package again; signatures that
            // getSignatures attached are dropped with the entry.
            packageCache.remove(packageName);
        }
    }
}
