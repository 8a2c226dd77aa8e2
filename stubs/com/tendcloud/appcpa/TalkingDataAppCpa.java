// Stand-in for the TalkingData ad-tracking SDK (TalkingDataAppCpa) for this build: no tracking
// service is reached from this machine, so init keeps the tracking id and channel and each custom
// event is written to the log (tag "TalkingDataAppCpa") instead of being sent.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public final class TalkingDataAppCpa {

    private static String appId;
    private static String channel;

    private TalkingDataAppCpa() {
    }

    public static synchronized void init(Context context, String appId, String channel) {
        TalkingDataAppCpa.appId = appId;
        TalkingDataAppCpa.channel = channel;
    }

    private static void custEvent(int n) {
        Log.d("TalkingDataAppCpa", "custom event " + n + " (" + appId + ", " + channel + ")");
    }

    public static void onCustEvent1() { custEvent(1); }

    public static void onCustEvent2() { custEvent(2); }

    public static void onCustEvent3() { custEvent(3); }

    public static void onCustEvent4() { custEvent(4); }

    public static void onCustEvent5() { custEvent(5); }

    public static void onCustEvent6() { custEvent(6); }

    public static void onCustEvent7() { custEvent(7); }

    public static void onCustEvent8() { custEvent(8); }

    public static void onCustEvent9() { custEvent(9); }
}
