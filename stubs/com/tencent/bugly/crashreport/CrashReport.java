// Stand-in for Bugly's crash report (com.tencent.bugly:crashreport) for this build, until that
// served package is on the class path: the user data the app attaches is kept here and each caught
// exception it posts is written to the log (tag "CrashReport") with that data; nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.BuglyStrategy;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReport {

    private static final Map<String, String> userData = new LinkedHashMap<>();

    private CrashReport() {
    }

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void postCatchedException(Throwable e) {
        Log.e("CrashReport", "caught exception " + userData, e);
    }
}
