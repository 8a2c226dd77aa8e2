// Stand-in for the Bugly SDK's entry point (from the Bugly upgrade package, which no registry
// serves) for this build: no Bugly service is reached from this machine, so init only keeps the app
// id and strategy; crash data stays in the local CrashReport.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    private static String appId;
    private static BuglyStrategy strategy;

    private Bugly() {
    }

    public static synchronized void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Bugly.appId = appId;
        Bugly.strategy = strategy;
    }
}
