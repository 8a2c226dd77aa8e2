// Stand-in for Bugly's upgrade module (Beta; the Bugly upgrade package, which no registry serves)
// for this build: it keeps the app's upgrade settings; no upgrade server is reached from this
// machine, so a check finds no new version.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Beta {

    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static boolean autoInit = true;
    public static long upgradeCheckPeriod;
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static boolean enableNotification = true;
    public static boolean autoDownloadOnWifi;
    public static boolean enableHotfix;

    private Beta() {
    }

    public static void checkUpgrade() {
        Log.i("Beta", "no new version");
    }
}
