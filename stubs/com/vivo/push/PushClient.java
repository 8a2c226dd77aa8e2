// Stand-in for the Vivo push SDK's client for this build: no Vivo push service runs on this
// machine, so initialize() keeps nothing and turnOnPush() answers STATE_NOT_SUPPORTED at once.
package com.vivo.push;

import android.content.Context;

public final class PushClient {

    /** The push service is not available on this device. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
