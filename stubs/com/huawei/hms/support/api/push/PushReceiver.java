// Stand-in for the Huawei HMS push SDK's PushReceiver for this build: no HMS push service runs
// here. The receiver base turns the push broadcasts its subclass is declared for into the
// callbacks the app overrides: REGISTRATION -> onToken (extra "token"), RECEIVE -> onPushMsg
// (extra "msg", bytes), PUSH_STATE -> onPushState (extra "pushState"), CLICK -> onEvent
// NOTIFICATION_OPENED. The extras are passed on as the callbacks' Bundle.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
            onToken(context, extras.getString("token"), extras);
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
            byte[] msg = extras.getByteArray("msg");
            onPushMsg(context, msg == null ? new byte[0] : msg, extras);
        } else if ("com.huawei.intent.action.PUSH_STATE".equals(action)) {
            onPushState(context, extras.getBoolean("pushState"));
        } else if ("com.huawei.android.push.intent.CLICK".equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
