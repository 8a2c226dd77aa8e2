/*
 * Wraps the IM SDK session, app logout and vendor push setup. loginIM builds a TIMUser from the
 * app id and account type in Constant, and logoutIM ends the session; both pass the SDK result to
 * a LoginListener. logout also tells the account provider, clears the stored login info and
 * returns to the login screen. registerPushService chooses one vendor push channel. In the Xiaomi,
 * Huawei and Meizu callbacks, the token is set on the IM SDK as its offline push token and
 * uploaded to the backend, a tap opens the main page, and a pass-through message becomes a local
 * notification.
 */
package com.obdario.common.im.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evvedor.android.push.agent.FCMPushAgent;
import com.evvedor.android.push.agent.MyFirebaseMessagingService;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.HuaweiPushRevicer;
import com.meizu.android.push.agent.MeiZuPushAgent;
import com.meizu.android.push.agent.MeizuPushMessageReceiver;
import com.obdario.common.R;
import com.obdario.common.arouter.PageRouter;
import com.obdario.common.helper.UserInfoHelper;
import com.obdario.common.http.ObdarioRestClient;
import com.obdario.common.im.IMHelper;
import com.obdario.common.im.ImNotificationHelper;
import com.obdario.common.im.constant.Constant;
import com.obdario.common.provider.AccountEx;
import com.obdario.common.provider.IAccountProvider;
import com.obdario.common.provider.model.MapParams;
import com.obdario.common.utils.BuildConfigWrapper;
import com.obdario.common.utils.Lg;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMUser;
import com.xiaomi.android.push.agent.MiPushAgent;
import com.xiaomi.android.push.agent.MiPushMessageReceiver;

/**
 * 登录 / 注册 帮助类
 */
public class LoginHelper {

    /**
     * Boolean extra that jumpToLoginAndExitApp sets to true on the login route.
     */
    public static final String QUIT_APP_KEY = "EXIT";

    /**
     * 用户IM账号登录
     */
    public static void loginIM(String id, String sig, final LoginListener callBack) {
        // A null listener throws before anything else is checked. A missing id or sig is then
        // reported as code 500 and never reaches the SDK.
        if (null == callBack) {
            throw new IllegalStateException("callBack must not be null...");
        }
        if (id == null || sig == null) {
            callBack.onError(500, "no id or no sig");
            return;
        }
        TIMUser user = new TIMUser();
        // The account type and app id are passed to TIMUser as strings, while login itself takes
        // the int app id.
        user.setAccountType(String.valueOf(Constant.ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(Constant.SDK_APPID));
        user.setIdentifier(id);
        // Login is asynchronous. The SDK error code and message reach the listener unchanged.
        TIMManager.getInstance().login(Constant.SDK_APPID, user, sig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                callBack.onError(i, s);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }
        });
    }

    /**
     * 退出IM登录
     */
    public static void logoutIM(final LoginListener callBack) {
        // Logout is asynchronous. Its result is forwarded to callBack unchanged.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                callBack.onError(i, s);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }
        });
    }

    // 退出登录
    public static void logout(Activity activity, String clientId) {
        // With a null activity nothing happens at all: no IM logout, no provider call and no
        // clearing.
        if (activity == null) return;
        // The IM logout result is ignored. The rest of logout runs at once without waiting for it.
        IMHelper.getInstance().logoutIM(new LoginListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The login way is read while the stored login info is still present, before
        // clearUserLoginInfo runs below.
        int loginWay = UserInfoHelper.getLoginWay();
        MapParams mapParams = new MapParams();
        mapParams.add("language.chat.meet.talk.LOGIN_WAY", loginWay);
        mapParams.add(IAccountProvider.Companion.getKEY_CLIENTID(), clientId);
        // The account provider gets the login way and the client id, under the provider's
        // client-id key.
        AccountEx.INSTANCE.onLogout(activity, mapParams);
        UserInfoHelper.INSTANCE.clearUserLoginInfo();
        jumpToLoginPage(activity);
    }

    public static void jumpToLoginAndExitApp(Context context) {
        // The login route opens with NEW_TASK and CLEAR_TOP. The ARouter navigation below carries
        // EXIT=true with the same flags, and any exception it throws is swallowed, so callers
        // never see a failure.
        PageRouter.INSTANCE.openPage(context, "/ver/login", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            ARouter.getInstance()
                    .build("/ver/login")
                    .withBoolean(QUIT_APP_KEY, true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(context);
        } catch (Exception e) {

        }
    }

    public static void jumpToLoginPage(Context context) {
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP drops any activities
        // above an existing login screen.
        PageRouter.INSTANCE.openPage(context, "/ver/login", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }


    // 注册推送服务
    public static void registerPushService(final Context context) {
        // Only the first matching branch registers, in this order: Xiaomi (brand plus
        // shouldMiInit), FCM, Huawei brand, Meizu device. For example, a Huawei-branded device
        // that passes both FCM checks gets FCM and not Huawei push. A device that matches nothing
        // registers no push at all.
        String brand = android.os.Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(brand) && IMHelper.getInstance().shouldMiInit(context)) {
            registerXiaoMiPush(context);
        } else if (FCMPushAgent.isGoogleDevice(context) && FCMPushAgent.isSupportGSM(context)) {
            registerFCMPush(context);
        } else if ("huawei".equalsIgnoreCase(brand)) {
            registerHuaweiPush(context);
        } else if (MeiZuPushAgent.isMzDevice(context)) {
            registerMeizuPush(context);
        }
    }

    // Xiaomi push
    private static void registerXiaoMiPush(final Context context) {
        // The Mi agent gets the application context and the build flavor.
        MiPushAgent.registerXiaoMiPush(context.getApplicationContext(), BuildConfigWrapper.INSTANCE.getFLAVOR(), new MiPushAgent.IPushCallback() {
            @Override
            public void onReceive(Intent intent) {
                Lg.d("mi push onReceive");
            }

            @Override
            public void onToken(MiPushMessageReceiver.PushModel pushModel) {
                Lg.d("mi push onToken: " + pushModel.getToken());
                // The token and bussid go to the IM SDK as the offline push token, and the token
                // is uploaded to the backend under the label "xiaomi".
                registerTokenToIM(pushModel.getToken(), pushModel.getBussid());
                ObdarioRestClient.INSTANCE.uploadPushToken(context, pushModel.getToken(), "xiaomi");
            }

            @Override
            public void onNotificationClick() {
                Lg.d("mi push onNotificationClick... ");
                // A notification tap opens the main page.
                openMainPage(context);
            }

            @Override
            public void onNotificationArrived(MiPushMessageReceiver.PassThrough passThrough) {
                Lg.d("mi push onNotificationArrived: " + passThrough.getContent());
                // The pass-through content is shown as a local notification titled with
                // txt_new_msg_title.
                ImNotificationHelper.notification(context.getString(R.string.txt_new_msg_title), passThrough.getContent());
            }
        });
    }

    // FCM push
    private static void registerFCMPush(final Context context) {
        // For FCM the token is only uploaded, under "fcm". It is never set as the IM offline push
        // token. Taps are ignored and arrivals are only logged.
        FCMPushAgent.registerFCMPush(context, new FCMPushAgent.IPushCallback() {
            @Override
            public void onToken(MyFirebaseMessagingService.PushModel pushModel) {
                Lg.d("FCM Token: " + pushModel.getToken());
                ObdarioRestClient.INSTANCE.uploadPushToken(context, pushModel.getToken(), "fcm");
            }

            @Override
            public void onNotificationClick() {

            }

            @Override
            public void onNotificationArrived(MyFirebaseMessagingService.PassThrough pushModel) {
                Lg.d("FCM onNotificationArrived..." + pushModel.getMessage().getFrom());
            }

            @Override
            public void onReceive(Intent intent) {
                Lg.d("FCM push onReceive");
            }
        });
    }

    /**
     * Huawei handles tokens, taps and pass-through messages the way Xiaomi does, using the label
     * "huawei" and without logging the token.
     */
    private static void registerHuaweiPush(final Context context) {
        HMSAgent.registerHuaweiPush(context, BuildConfigWrapper.INSTANCE.getFLAVOR(), new HMSAgent.IPushCallback() {
            @Override
            public void onReceive(Intent intent) {
                Lg.d("huawei push onReceive");
            }

            @Override
            public void onToken(HuaweiPushRevicer.PushModel pushModel) {
                registerTokenToIM(pushModel.getToken(), pushModel.getBussid());
                ObdarioRestClient.INSTANCE.uploadPushToken(context, pushModel.getToken(), "huawei");
            }

            @Override
            public void onNotificationClick() {
                openMainPage(context);
            }

            @Override
            public void onNotificationArrived(HuaweiPushRevicer.PassThrough passThrough) {
                ImNotificationHelper.notification(context.getString(R.string.txt_new_msg_title), passThrough.getContent());
            }
        });
    }

    private static void registerMeizuPush(final Context context) {
        MeiZuPushAgent.registerMeiZuPush(context, BuildConfigWrapper.INSTANCE.getFLAVOR(), new MeiZuPushAgent.IPushCallback() {
            @Override
            public void onReceive(Intent intent) {
                Lg.d("Meizu push onReceive");
                // Meizu starts the received intent as an activity from the context captured at
                // registration.
                context.startActivity(intent);
            }

            @Override
            public void onToken(MeizuPushMessageReceiver.PushModel pushModel) {
                // Same token handling as Xiaomi, under the label "meizu".
                registerTokenToIM(pushModel.getToken(), pushModel.getBussid());
                ObdarioRestClient.INSTANCE.uploadPushToken(context, pushModel.getToken(), "meizu");
            }

            @Override
            public void onNotificationClick() {
                openMainPage(context);
            }

            @Override
            public void onNotificationArrived(MeizuPushMessageReceiver.PassThrough passThrough) {
                ImNotificationHelper.notification(context.getString(R.string.txt_new_msg_title), passThrough.getContent());
            }
        });
    }


    private static void openMainPage(Context context) {
        // No extras are passed, and only NEW_TASK is set, so the start works from a non-Activity
        // context.
        PageRouter.INSTANCE.openPage(context, "/app/main", null, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The SDK outcome is only logged. There is no retry, and the caller is never told whether it
     * worked.
     */
    private static void registerTokenToIM(final String token, final long bussid) {
        final TIMOfflinePushToken param = new TIMOfflinePushToken();
        param.setToken(token);
        param.setBussid(bussid);
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Lg.d("setOfflinePushToken failed, code: " + i + "|msg: " + s);
            }

            @Override
            public void onSuccess() {
                Lg.d("setOfflinePushToken succ: " + token + " , " + bussid);
            }
        });
    }

    public static void miDebug(Context context) {
        // Mi push logging is turned on only in debug builds. In release builds the call does
        // nothing.
        if (!BuildConfigWrapper.INSTANCE.getDEBUG()) {
            return;
        }
        MiPushAgent.enableLog(context);
    }

    public static boolean isIMLogin() {
        // TextUtils.isEmpty treats both null and "" as logged out.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    public static String getLoginUser() {
        // Raw SDK value. isIMLogin is the emptiness check.
        return TIMManager.getInstance().getLoginUser();
    }
}
