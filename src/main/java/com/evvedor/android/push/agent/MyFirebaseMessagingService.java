/*
 * Receives Firebase messages and token refreshes as an Android service. A refreshed token is
 * wrapped in a PushModel and passed through callBack to the single registered IPushCallback. That
 * listener sits in a static field guarded by CALLBACK_LOCK, so register, unregister and dispatch
 * do not interleave. Incoming messages go to handleNow, which posts a system notification only
 * when the app is not in the foreground and the message carries a notification payload.
 */
package com.evvedor.android.push.agent;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obdario.common.R;

import java.util.Random;

import language.chat.yome.utils.Foreground;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Business ID stamped on every PushModel from this service; it is fixed at 0.
     */
    public final static long BUSSID = 0;
    private static final String TAG = "MyFirebaseMsgService";
    private static final Object CALLBACK_LOCK = new Object();
    /**
     * Holds at most one listener; registering another replaces it.
     */
    private static FCMPushAgent.IPushCallback pushCallback;

    public MyFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived... ");
        handleNow(remoteMessage);
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
        // Dispatch goes through callBack, so it is skipped when no listener is registered.
        callBack(new PushModel(token));

    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // [START dispatch_job]
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("yome-job-tag")
                .build();
        dispatcher.schedule(myJob);
        // [END dispatch_job]
    }

    /**
     * Shows a notification for the message while the app is in the background.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        // Messages that arrive while Foreground reports the app in the foreground produce no
        // notification here.
        if (Foreground.get().isForeground()) return;
        Log.d(TAG, "Short lived task is done. " + remoteMessage.getFrom());
        // Data-only messages carry no notification payload to show
        if (remoteMessage.getNotification() == null) return;

        final String CHANNEL_ID = "com.evvedor.android.push.agent";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Android 8.0 and later need a channel before notifying, so the channel is created first;
        // creating an existing channel again keeps the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Yome", importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(true);
        builder.setContentTitle(remoteMessage.getNotification().getTitle());
        builder.setContentText(remoteMessage.getNotification().getBody());
        // Both branches set the same icon; only Lollipop and later also get an accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
            builder.setColor(getResources().getColor(R.color.black14));
        } else {
            builder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        }
        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification's intent.
        final PendingIntent contentIntent = PendingIntent.getActivity(this,
                getRandomInt(), remoteMessage.toIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        // A fresh random ID for each notification means new messages add entries instead of
        // replacing the previous one.
        notificationManager.notify(getRandomInt(), builder.build());

    }

    /**
     * 随机数
     */
    private int getRandomInt() {
        // nextInt(Integer.MAX_VALUE - 1) yields 0 to 2147483645, and adding 1 shifts the range to
        // 1 through 2147483646, so zero is never returned.
        return new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /**
     * Logs the new token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "NewToken: " + token);
    }

    /**
     * 注册推送监听，只能同时设置一个监听类
     */
    public static void registerPushCallback(FCMPushAgent.IPushCallback iPushCallback) {

        synchronized (CALLBACK_LOCK) {
            pushCallback = iPushCallback;
        }
    }

    public static void unRegisterPushCallback() {

        synchronized (CALLBACK_LOCK) {
            pushCallback = null;
        }
    }

    /**
     * Routes an event to the matching listener method by its runtime type: Intent, PushModel,
     * Click or PassThrough. Any other type does nothing, and so does a call with no listener
     * registered. The lock stays held during the listener call, so a slow listener blocks
     * registration on other threads.
     */
    private static void callBack(Object object) {
        synchronized (CALLBACK_LOCK) {

            if (pushCallback == null) return;

            if (object instanceof Intent) {
                pushCallback.onReceive((Intent) object);
                Log.d(TAG, "callBack intent");
            } else if (object instanceof PushModel) {
                pushCallback.onToken((PushModel) object);
                Log.d(TAG, "callBack token");
            } else if (object instanceof Click) {
                pushCallback.onNotificationClick();
                Log.d(TAG, "callBack click");
            } else if (object instanceof PassThrough) {
                pushCallback.onNotificationArrived((PassThrough) object);
                Log.d(TAG, "callBack pass through");
            }

        }

    }

    /**
     * Token wrapper whose business ID is always BUSSID, both when it is built and when the token
     * is replaced.
     */
    public final static class PushModel {

        String token;

        long bussid;

        public PushModel(String token) {
            this.token = token;
            this.bussid = BUSSID;
        }

        public void setToken(String token) {
            this.token = token;
            this.bussid = BUSSID;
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

        public RemoteMessage fcmMsg;

        public PassThrough(RemoteMessage fcmMsg) {
            this.fcmMsg = fcmMsg;
        }

        public RemoteMessage getMessage() {
            return fcmMsg;
        }
    }

    /**
     * 通知点击
     */
    public final static class Click {
    }
}
