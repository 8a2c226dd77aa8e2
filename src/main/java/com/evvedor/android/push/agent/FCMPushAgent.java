/*
 * Starts Firebase Cloud Messaging on devices that have Google Play services. registerFCMPush
 * checks that the services are available and installs the given callback as the single listener
 * held by MyFirebaseMessagingService. It then asks Firebase for the instance ID token and hands
 * that token to the callback. isGoogleDevice is a separate brand and model test, and IPushCallback
 * is the listener shape that both classes share.
 */
package com.evvedor.android.push.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FCMPushAgent {

    private static final String TAG = "FCMPushAgent";


    /**
     * 是否使用谷歌FCM推送
     */
    public static boolean isGoogleDevice(Context context) {
        if (context == null) return false;
        // True only for brand google, in any case, with a model containing nexus or pixel; for
        // example, model Pixel 3 gives true, but a Pixel model on another brand gives false. The
        // context is only checked for null.
        return ("google".equalsIgnoreCase(Build.BRAND) && (Build.MODEL.toLowerCase().contains("nexus") || Build.MODEL.toLowerCase().contains("pixel")));
    }

    /**
     * 注册FCM推送
     */
    public static void registerFCMPush(Context context, final IPushCallback iPushCallback) {

        // Without Play services the call returns quietly, so the callback gets neither a token nor
        // an error from this call.
        if (!isSupportGSM(context)) return;
        if (iPushCallback != null) {
            MyFirebaseMessagingService.unRegisterPushCallback();
            MyFirebaseMessagingService.registerPushCallback(iPushCallback);
        }

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token request is only logged; the callback gets no failure
                        // signal.
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.d(TAG, token);
                        // The token from this request goes straight to the callback; tokens
                        // refreshed later arrive through onNewToken of the service instead.
                        if (iPushCallback != null)
                            iPushCallback.onToken(new MyFirebaseMessagingService.PushModel(token));
                    }
                });


    }

    /**
     * 是否支持谷歌服务
     */
    public static boolean isSupportGSM(Context context) {
        if (context == null) return false;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }


    /**
     * 监听谷歌FCM推送
     */
    public interface IPushCallback {

        void onReceive(Intent intent);

        void onToken(MyFirebaseMessagingService.PushModel pushModel);

        void onNotificationClick();

        void onNotificationArrived(MyFirebaseMessagingService.PassThrough passThrough);
    }

}
