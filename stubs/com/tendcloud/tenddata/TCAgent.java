// Stand-in for the TalkingData analytics SDK (TCAgent) for this build: no analytics service is
// reached from this machine, so init keeps the app id and channel and each event is written to the
// log (tag "TCAgent", when LOG_ON) instead of being sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public final class TCAgent {

    public static boolean LOG_ON = true;

    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    private TCAgent() {
    }

    public static synchronized void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
        log("init " + appId + " channel " + channel);
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event " + eventId + " label " + label);
    }

    private static void log(String message) {
        if (LOG_ON) {
            Log.d("TCAgent", message);
        }
    }
}
