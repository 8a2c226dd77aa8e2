// Stand-in for the Meizu push agent module (the wrapper of the Meizu push SDK) for this build.
// No Meizu push service runs on this machine, so no token, message or click ever arrives.
// isMzDevice reads the device maker; registerMeiZuPush keeps the app's callback with
// MeizuPushMessageReceiver, which hands on whatever reaches it; clearNotification finds no Meizu
// push notification to clear.
package com.meizu.android.push.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class MeiZuPushAgent {

    private MeiZuPushAgent() {
    }

    /** A phone made by Meizu (Build.MANUFACTURER, any case). */
    public static boolean isMzDevice(Context context) {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerMeiZuPush(Context context, String flavor, IPushCallback callback) {
        MeizuPushMessageReceiver.registerPushCallback(flavor, callback);
    }

    public static void clearNotification(Context context) {
    }

    public interface IPushCallback {

        void onReceive(Intent intent);

        void onToken(MeizuPushMessageReceiver.PushModel pushModel);

        void onNotificationClick();

        void onNotificationArrived(MeizuPushMessageReceiver.PassThrough passThrough);
    }
}
