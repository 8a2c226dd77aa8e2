/*
 * Receives Huawei push broadcasts and passes each event on to every registered
 * HMSAgent.IPushCallback. Listeners sit in a static list guarded by CALLBACK_LOCK, and registering
 * one also sets the static business ID bid from the build flavor. Each PushModel copies bid when
 * it is created, so registration must come before token delivery for the ID to match the flavor.
 * Tokens, connection state and pass-through messages become Intents, PushModel or PassThrough
 * objects sent out through callBack. Notification taps cancel the tapped notification and open the
 * app's main activity on the main thread.
 */
package com.huawei.android.hms.agent;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Push提供的简易版的Receiver,如果没有特殊需求，可以直接连接起来使用。
 * <p>
 * 开发者也可以自己扩展Receiver,在你们自己的 Manifest中配置，需要接收下列的广播。
 * actions:
 * action("com.huawei.android.push.intent.REGISTRATION")
 * action("com.huawei.intent.action.PUSH")
 * action("com.huawei.android.push.intent.RECEIVE")
 * action("com.huawei.android.push.intent.CLICK")
 * action("com.huawei.intent.action.PUSH_STATE")
 * action("com.huawei.android.push.plugin.RESPONSE")
 * categroy：
 * categroy("您的应用的包名")
 */
public class HuaweiPushRevicer extends PushReceiver {

    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TOKEN = "action.updateToken";
    public final static String TAG = "HuaweiPushRevicer";
    /**
     * The default of 4485 applies until the first registration sets bid from the flavor.
     */
    public static long bid = 4485L;
    private static final Object CALLBACK_LOCK = new Object();
    private static List<HMSAgent.IPushCallback> pushCallbacks = new ArrayList<>();


    /**
     * Maps a flavor name to a business ID by substring: inland gives 5310, overseas gives 4485,
     * and anything else gives 5310. A name containing both matches inland first. For example,
     * overseasRelease gives 4485. The market must not be null.
     */
    private static long getAppBussId(String market) {
        String mk = market.toLowerCase();
        if (mk.contains("inland")) {
            return 5310L;
        } else if (mk.contains("overseas")) {
            return 4485L;
        } else {
            return 5310L;
        }
    }

    /**
     * 注册推送监听，并根据渠道设置业务ID
     */
    public static void registerPushCallback(String flavor, HMSAgent.IPushCallback iPushCallback) {

        synchronized (CALLBACK_LOCK) {
            HuaweiPushRevicer.bid = getAppBussId(flavor);
            // The list allows duplicates, so adding the same listener twice makes it receive each
            // event twice, and unRegisterPushCallback removes only one copy.
            pushCallbacks.add(iPushCallback);
        }
    }


    public static void unRegisterPushCallback(HMSAgent.IPushCallback iPushCallback) {

        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(iPushCallback);
        }
    }

    /**
     * 当扩展的通道消息到来时，可以调用这个方法。
     * <p>
     * 当使用华为Push时，Push通道建立成功以后，会返回token，当服务器更新了token，也会回调这个方法。
     * App需要把token交给App的Server，便于向这个设备发送消息。
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");

        //处理意图
        Intent intent = new Intent();
        // Each listener receives three events in this order: a token Intent, a log Intent for the
        // UI, then a PushModel stamped with the current bid.
        intent.setAction(ACTION_TOKEN);
        intent.putExtra(ACTION_TOKEN, token);
        callBack(intent);
        intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        callBack(intent);
        callBack(new PushModel(token));

        String msg = "获取token和belongId成功，token = " + token + ","
                + "belongId = " + belongId;
        Log.d(TAG, msg);
    }

    ;

    /**
     * 当Push连接状态发生变化时会返回这个通知。
     *
     * @param context
     * @param pushState
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.d(TAG, "onPushState: " + pushState);
        //处理意图
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        callBack(intent);

    }

    ;

    /**
     * 当接收到Push消息的透传部分时，调用这个方法。
     *
     * @param context
     * @param msg
     * @param bundle
     * @return
     */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decoding failures and other exceptions, such as a null payload, are reported as a
            // log Intent instead of a PassThrough.
            String content = new String(msg, "UTF-8");
            Log.d(TAG, "onPushMsg: " + content);
            //处理意图
            callBack(new PassThrough(content));

        } catch (Exception e) {

            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }
        return false;
    }

    ;

    /**
     * 系统事件如Push连接、透传消息、Push消息等，要求返回给终端APP。
     *
     * @param context
     * @param event
     * @param extras
     */
    public void onEvent(final Context context, Event event, final Bundle extras) {
        Log.d(TAG, "Huawei Push Receiver.");
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which skips cancelling.
            int notifyId = extras.getInt("pushNotifyId", 0);
            // 清理通知栏消息。
            final int finalNotifyId = notifyId;
            if (0 != notifyId) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    notificationManager.cancel(notifyId);
                }
            }
            // The activity launch is posted to the main looper; FLAG_ACTIVITY_NEW_TASK is required
            // because the receiver's context is not an Activity.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent();
                    String packageName = context.getPackageName();
                    Log.d(TAG, "click : " + packageName);
                    // 需要改成自己的要启动的activity
                    ComponentName componentName = new ComponentName(packageName, "language.chat.meet.talk.ui.home.activity.MainActivity");
                    mIntent.setComponent(componentName);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The started activity receives the tab value 1 and a log line built from the
                    // notification ID and the pushMsg extra.
                    mIntent.putExtra("MSG_JUMP_TAB_INT", 1);
                    String message = extras.getString("pushMsg");
                    mIntent.putExtra("log", "Received event,notifyId:" + finalNotifyId + " msg:" + message);
                    context.startActivity(mIntent);
                }
            });
        }
        // The superclass handles every event, including the tap events handled above.
        super.onEvent(context, event, extras);
    }

    ;


    /**
     * Uses the same type-based routing as the Firebase service, but sends to every listener in the
     * list and skips null entries. The lock is held through the calls and the loop uses the list's
     * iterator. A listener that registers or unregisters during dispatch can therefore make the
     * iteration throw ConcurrentModificationException.
     */
    private static void callBack(Object object) {
        synchronized (CALLBACK_LOCK) {

            for (HMSAgent.IPushCallback iPushCallback : pushCallbacks) {

                if (iPushCallback == null) continue;

                if (object instanceof Intent) {
                    iPushCallback.onReceive((Intent) object);
                    Log.d(TAG, "callBack intent");
                } else if (object instanceof PushModel) {
                    iPushCallback.onToken((PushModel) object);
                    Log.d(TAG, "callBack token");
                } else if (object instanceof Click) {
                    iPushCallback.onNotificationClick();
                    Log.d(TAG, "callBack click");
                } else if (object instanceof PassThrough) {
                    iPushCallback.onNotificationArrived((PassThrough) object);
                    Log.d(TAG, "callBack pass through");
                }
            }
        }

    }


    /**
     * Unlike the Firebase PushModel, the business ID is read from bid at construction and on
     * setToken, so it reflects the flavor registered at that moment.
     */
    public final static class PushModel {

        String token;

        long bussid;

        public PushModel(String token) {
            this.token = token;
            this.bussid = bid;
        }

        public void setToken(String token) {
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

    /**
     * 云侧透传消息
     */
    public final static class PassThrough {

        private String content;

        public PassThrough(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 通知点击
     */
    public final static class Click {
    }
}
