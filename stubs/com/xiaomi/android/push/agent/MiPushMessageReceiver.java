// Stand-in for the Xiaomi push agent module's receiver for this build: it keeps the one callback
// MiPushAgent registers and the business id of the flavor (5304 inland, 4484 overseas, the ids
// the app's PushConfig names), and hands any broadcast it gets to the callback's onReceive. No
// Xiaomi push service runs here, so nothing sends it a token or a message.
package com.xiaomi.android.push.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiPushMessageReceiver extends BroadcastReceiver {

    private static final Object CALLBACK_LOCK = new Object();
    private static MiPushAgent.IPushCallback pushCallback;
    static long bid = 4484L;

    static void registerPushCallback(String flavor, MiPushAgent.IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            bid = flavor != null && flavor.toLowerCase().contains("overseas") ? 4484L : 5304L;
            pushCallback = callback;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (CALLBACK_LOCK) {
            if (pushCallback != null) {
                pushCallback.onReceive(intent);
            }
        }
    }

    public static final class PushModel {
        private final String token;
        private final long bussid;

        public PushModel(String token) {
            this.token = token;
            this.bussid = bid;
        }

        public String getToken() {
            return token;
        }

        public long getBussid() {
            return bussid;
        }
    }

    public static final class PassThrough {
        private final String content;

        public PassThrough(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
