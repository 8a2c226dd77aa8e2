package com.huawei.android.hms.agent;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point for Huawei push: the callback goes to HuaweiPushRevicer, which hands it the token,
 * pass-through messages and notification clicks that HMS broadcasts, with the business id of the
 * flavor.
 */
public class HMSAgent {

    public static void registerHuaweiPush(Context context, String flavor, IPushCallback iPushCallback) {
        HuaweiPushRevicer.registerPushCallback(flavor, iPushCallback);
    }

    /**
     * 监听华为推送
     */
    public interface IPushCallback {

        void onReceive(Intent intent);

        void onToken(HuaweiPushRevicer.PushModel pushModel);

        void onNotificationClick();

        void onNotificationArrived(HuaweiPushRevicer.PassThrough passThrough);
    }
}
