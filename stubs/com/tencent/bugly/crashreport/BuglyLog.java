// Stand-in for Bugly's log (com.tencent.bugly:crashreport) for this build, until that served
// package is on the class path: lines go to the Android log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class BuglyLog {

    private BuglyLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
