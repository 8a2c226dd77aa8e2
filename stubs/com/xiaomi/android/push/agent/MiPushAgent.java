// Stand-in for the Xiaomi push agent module (the wrapper of the Xiaomi MiPush SDK) for this build.
// No Xiaomi push service runs on this machine, so no token, message or click ever arrives.
// registerXiaoMiPush keeps the app's callback with MiPushMessageReceiver, which hands on whatever
// reaches it; clearNotification finds no Xiaomi push notification to clear; enableLog only turns
// the agent's log on.
package com.xiaomi.android.push.agent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class MiPushAgent {

    private static boolean logEnabled = false;

    private MiPushAgent() {
    }

    public static void registerXiaoMiPush(Context context, String flavor, IPushCallback callback) {
        MiPushMessageReceiver.registerPushCallback(flavor, callback);
        if (logEnabled) {
            Log.d("MiPushAgent", "register, flavor " + flavor + ": no Xiaomi push service here");
        }
    }

    public static void clearNotification(Context context) {
    }

    public static void enableLog(Context context) {
        logEnabled = true;
    }

    public interface IPushCallback {

        void onReceive(Intent intent);

        void onToken(MiPushMessageReceiver.PushModel pushModel);

        void onNotificationClick();

        void onNotificationArrived(MiPushMessageReceiver.PassThrough passThrough);
    }
}
