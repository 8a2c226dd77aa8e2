/*
 * Wraps the TIM instant-messaging SDK in one shared instance that the rest of the app uses for
 * setup, login, sending, history, friend management and incoming messages. init must run first: it
 * stores the Application, sets up offline push and starts the SDK. loginIm then registers this
 * object as the SDK's listener before logging in. Send and fetch calls go through a conversation
 * from getConversation and convert SDK messages with IMParseHelper or MessageFactory. Incoming
 * batches reach onNewMessages, which makes sure each sender is in the local person database, runs
 * the interceptors and posts what is left on EventBus. The shared state is the weak Application
 * reference and the isGetingMessage flag.
 */
package com.obdario.common.im;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.im.conversation.AppContextHelper;
import app.im.conversation.ConversationManager;
import app.im.handler.MessageInterceptors;

import com.obdario.common.helper.DbPersonHelper;
import com.obdario.common.helper.UserInfoHelper;
import com.obdario.common.http.ObdarioRestClient;
import com.obdario.common.http.network.handler.JSONResponseHandler;
import com.obdario.common.im.constant.Constant;
import com.obdario.common.im.interceptor.MessageInterceptorHelper;
import com.obdario.common.im.login.LoginHelper;
import com.obdario.common.im.login.LoginListener;
import com.obdario.common.im.model.CustomTextMessage;
import com.obdario.common.im.model.FunctionMessage;
import com.obdario.common.im.model.ImageMessage;
import com.obdario.common.im.model.Message;
import com.obdario.common.im.model.MessageFactory;
import com.obdario.common.im.model.VoiceMessage;
import com.obdario.common.model.IMStatusEvent;
import com.obdario.common.model.IMessage;
import com.obdario.common.model.MessgeJsonBean;
import com.obdario.common.model.NewMessageEvent;
import com.obdario.common.model.PersonBean;
import com.obdario.common.provider.StatEx;
import com.obdario.common.utils.Lg;
import com.obdario.common.utils.PersonStatusHelper;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFriendshipProxyListener;
import com.tencent.TIMFriendshipProxyStatus;
import com.tencent.TIMGroupAssistantListener;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageLocator;
import com.tencent.TIMMessageRevokedListener;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;
import com.tencent.imsdk.IMMsfCoreProxy;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import language.chat.yome.utils.Foreground;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 相关监听
 */
public class IMHelper
        implements TIMMessageListener, TIMMessageRevokedListener,
        TIMFriendshipProxyListener, TIMRefreshListener,
        TIMGroupAssistantListener, TIMUserStatusListener,
        TIMConnListener {

    public static final int IM_INIT_FAIL_OR_LOGIN_FAIL = 6013;
    public static final int IM_WITHOUT_LOGIN = 6014;   //im未登录
    public static final int IM_SHUT_UP = 20012;   //群禁言
    /**
     * Page size for getMessages and getLocalMessage, and how many recent messages
     * getLastC2CMessage(String) scans for a displayable one.
     */
    public static final int LAST_MESSAGE_NUM = 20;

    public static final String MSG_JUMP_TAB_INT = "MSG_JUMP_TAB_INT";
    public static final String MSG_ROUTER = "MSG_ROUTER";

    //IM 服务分配的账号类型和应用 id
    private static final int ACCOUNT_TYPE = 0;
    /**
     * Read only by initStorage, which passes the app id as a number and as a string and passes
     * ACCOUNT_TYPE as a string.
     */
    private static final int SDK_APP_ID = 0;

    private TIMConversation conversation = null;

    /**
     * The single shared instance, created on first getInstance call; volatile so a thread that
     * reads it sees the finished object.
     */
    private static volatile IMHelper helper = null;
    /**
     * Set in init and read by getAppContext and the profile lookup in onNewMessages; held weakly,
     * so it yields null before init or once the Application is gone.
     */
    private WeakReference<Application> mWeakRefContext;

    /**
     * Set only by getLocalMessage and cleared by the callbacks of both getLocalMessage and
     * getMessages, so a getMessages result also lets a blocked local load run again.
     */
    private boolean isGetingMessage = false;

    //单例
    public static IMHelper getInstance() {
        // The first call also runs the private constructor, so interceptor setup happens at most
        // once per created instance.
        if (helper == null) {
            helper = new IMHelper();
        }

        return helper;
    }

    /**
     * Message interceptors (the old API's and the app's handlers) are initialized once, when the
     * single instance is created.
     */
    private IMHelper() {
        MessageInterceptorHelper.INSTANCE.init();
        MessageInterceptors.INSTANCE.registerInterceptors();
    }

    /**
     * 1.
     * 初始化 IM SDK
     */
    private void initIMSdk(Context context) {
        //禁止自动上报
        TIMManager.getInstance().disableAutoReport();

        //禁止crash上报
        TIMManager.getInstance().disableCrashReport();

        // The listener is set before TIMManager.init so connection changes during startup are
        // logged; registerMsgListener later sets this object as the connection listener instead.
        addConnectionListener();

        Lg.d("initIMsdk");
        // The application context is passed, so the SDK never holds an Activity even if one is
        // given.
        TIMManager.getInstance().init(context.getApplicationContext());
    }


    /**
     * 监听连接状态
     */
    private void addConnectionListener() {
        // Logs connection events only; the app does not act on them here.
        TIMConnListener connListener = new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i("im_connect", "connected.");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i("im_connect", "deisconnected. code : " + code + " desc :" + desc);
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i("im_connect", "WifiNeedAuth. desc:" + name);
            }
        };
        TIMManager.getInstance().setConnectionListener(connListener);
    }

    /**
     * 用户状态监听
     */
    private void addUserStatusListener() {
        // On a forced logout it only logs; on signature expiry it logs in again with the
        // credentials stored in UserInfoHelper.
        TIMUserStatusListener statusListener = new TIMUserStatusListener() {
            //被顶下线
            @Override
            public void onForceOffline() {
                Log.i("im_user_status", "force off line");
            }

            //签名过期
            @Override
            public void onUserSigExpired() {
                Log.i("im_user_status", "user sig expired");

                //重新登录一次
                Context context = IMMsfCoreProxy.get().getContext();
                // Without a context from the SDK core there is nothing to log in with, so the
                // re-login is skipped.
                if (null == context) {
                    return;
                }

                String identify = UserInfoHelper.INSTANCE.getUserIMId();
                String userSig = UserInfoHelper.INSTANCE.getUserSign();

                // The outcome of this re-login is ignored; loginIm still posts its IMStatusEvent
                // either way.
                loginIm(context, identify, userSig, new LoginListener() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

            }
        };
        TIMManager.getInstance().setUserStatusListener(statusListener);
    }

    /**
     * 初始化
     *
     * @param app 上下文
     */
    public void init(final Application app) {
        Foreground.init(app);
        // The offline push listener is set only in the main process; other processes of the app
        // skip it.
        if (MsfSdkUtils.isMainProcess(app)) {
            //设置离线推送监听
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only notifications with the ReceiveAndNotify option produce a local
                    // notification; any other option is dropped silently.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        Lg.d(notification.getSenderNickName() + " " + notification.getContent() + " " + notification.getSenderIdentifier() + " " + notification.getTitle());
                        // The sender's title is replaced with the app's fixed new-message title,
                        // and the same title is used for the local notification, whose body is the
                        // pushed content.
                        notification.setTitle(app.getString(com.obdario.common.R.string.txt_new_msg_title));
                        ImNotificationHelper.notification(app.getString(com.obdario.common.R.string.txt_new_msg_title), notification.getContent());
                    }
                }
            });
        }

        // Stored before initIMSdk so getAppContext already works when the statistics calls in the
        // send methods run.
        mWeakRefContext = new WeakReference<>(app);
        AppContextHelper.Companion.setContext(app);

        // Order matters: the SDK starts before ConversationManager.init, and both happen before
        // any loginIm call.
        initIMSdk(app);
        // The conversation list listens from the start, so the sync after login reaches it.
        ConversationManager.INSTANCE.init();

    }

    public Application getAppContext() {
        // Returns null if init was never called or the Application has been collected; the
        // statistics calls then get a null context.
        if (mWeakRefContext != null) {
            return mWeakRefContext.get();
        }
        return null;
    }

    /**
     * 2.
     * 登录IM
     *
     * @param identify 用户id
     * @param userSig  用户签名
     * @param callBack 结果回调
     */
    public void loginIm(final Context context,
                        final String identify,
                        final String userSig,
                        final LoginListener callBack) {

        /**登录之前注册监听*/
        registerMsgListener();

        // registerMsgListener has run by now, so messages, revokes, friendship changes, refreshes,
        // user status and connection events reach this object even for traffic that arrives during
        // login.
        LoginHelper.loginIM(identify, userSig,
                new LoginListener() {
                    @Override
                    public void onError(int code, String desc) {
                        /**错误码code和错误描述desc，可用于定位请求失败原因*/
                        callBack.onError(code, desc);
                        // After a failed login, local storage is still opened for the same user
                        // and signature; the caller's onError has already run.
                        initStorage(identify, userSig);

                        // Status 512 marks a failed login, and the SDK's description goes with it;
                        // this success or failure is reported to callback and EventBus alike.
                        EventBus.getDefault().post(new IMStatusEvent(512,
                                desc));

                    }

                    @Override
                    public void onSuccess() {
                        //登录成功后注册推送服务
                        LoginHelper.registerPushService(context);
                        // Offline push is enabled with the app's message sound once login
                        // succeeds, after push registration and before the caller is told.
                        setOfflineIm(context, true);
                        callBack.onSuccess();
                        // Status 200 is posted after the caller's onSuccess, so a listener of the
                        // caller runs before EventBus subscribers see the login.
                        EventBus.getDefault().post(new IMStatusEvent(200,
                                "login im successfully"));
                    }
                });
    }

    /**
     * 登出IM
     *
     * @param listener 回调
     */
    public void logoutIM(LoginListener listener) {
        LoginHelper.logoutIM(listener);
    }

    /**
     * 3.
     * 获取对话资料
     *
     * @param type     对话类型,当前支持TIMConversationType#C2C和TIMConversationType#Group
     * @param identify 对方id, 可以是群ID
     * @return
     */
    public TIMConversation getConversation(TIMConversationType type, String identify) {
        // Every conversation-based method below calls this anew; no conversation object is cached.
        return TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 4.
     * 初始化本地存储
     *
     * @param identify
     * @param userSig  用户签名
     */
    private void initStorage(String identify, String userSig) {
        // The user is built from the same account type, app id and identifier that the SDK needs
        // to open its per-user local database.
        TIMUser timUser = new TIMUser();
        timUser.setAccountType(String.valueOf(ACCOUNT_TYPE));
        timUser.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
        timUser.setIdentifier(identify);
        // The result is only logged; loginIm's error path does not wait for it.
        TIMManager.getInstance().initStorage(SDK_APP_ID, timUser, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Lg.d("initStorage onError() ... " + i + "  " + s);
            }

            @Override
            public void onSuccess() {
                Lg.d("initStorage onSuccess() ... ");
            }
        });
    }

    /**
     * 检查当前登录的用户是否为指定用户
     *
     * @return true 已以该用户登录
     * false 未以该用户登录
     */
    public boolean checkIsLogin(String identify) {
        String loginUser = TIMManager.getInstance().getLoginUser();
        Lg.d("checkIsLogin ... " + loginUser);
        // True only when identify is non-empty and equals the SDK's current login user. Example:
        // identify "a" with login user "a" gives true; identify "" gives false whatever the login
        // user; identify "a" with login user null gives false.
        return !(TextUtils.isEmpty(identify) || !identify.equals(loginUser));
    }

    /**
     * 离线推送消息设置
     *
     * @param isOffline 是否开启离线推送
     */
    public void setOfflineIm(Context context, boolean isOffline) {
        Lg.d("setOfflineIm() ... " + (isOffline));
        TIMOfflinePushSettings config = new TIMOfflinePushSettings();
        config.setEnabled(isOffline);

        // Without a context only the enabled flag is set and the SDK keeps its default sounds.
        if (null != context && null != context) {
            // The sound is addressed as an android.resource URI built from the package name and
            // the raw resource id, the same for one-to-one and group messages.
            config.setC2cMsgRemindSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + com.obdario.common.R.raw.msg_sound));
            config.setGroupMsgRemindSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + com.obdario.common.R.raw.msg_sound));
        }
        // The settings apply both when enabling and disabling, so a call with false switches
        // offline push off.
        TIMManager.getInstance().configOfflinePushSettings(config);
    }

    /**
     * 注册消息、好友关系链、刷新、用户状态及连接监听
     */
    private void registerMsgListener() {
        /**注册消息监听*/
        TIMManager.getInstance().addMessageListener(this);
        /**注册消息撤回监听*/
        TIMManager.getInstance().setMessageRevokedListener(this);
        /**启用好友关系链数据本地存储*/
        TIMManager.getInstance().enableFriendshipStorage(true);
        /**设置好友关系链代理监听*/
        TIMManager.getInstance().setFriendshipProxyListener(this);
        /**设置对象刷新监听*/
        TIMManager.getInstance().setRefreshListener(this);
        //设置用户登录状态监听
        TIMManager.getInstance().setUserStatusListener(this);
        /**连接变同事件会在此监听*/
        TIMManager.getInstance().setConnectionListener(this);
    }

    /*************************************** im 操作 *************************************/

    /**
     * 5.
     * 发送自定义消息
     *
     * @param msg      消息内容
     * @param listener 回调
     */
    public void sendCustomMessage(String identify, MessgeJsonBean msg,
                                  final Message.SendMessageListener listener) {
        // Public entry point fixed to one-to-one chats; the group-capable overload is private.
        sendCustomMessage(Constant.C2C, identify, msg, listener);
    }

    /**
     * 发送好友关系相关系统消息
     */
    public void sendFunctionMessage(String identify, final Message.SendMessageListener listener) {
        // A function message with type 2000 and no text, sent in the one-to-one conversation; no
        // statistics are reported for it.
        TIMMessage msg = new FunctionMessage(2000).getMessage();
        TIMConversation conversation = getConversation(Constant.C2C, identify);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                if (null != listener) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (null != listener) {
                    // Unlike the other send methods, the result is wrapped by MessageFactory
                    // rather than IMParseHelper.
                    listener.onSuccess(MessageFactory.getMessage(timMessage));
                }

            }
        });
    }

    /**
     * 发送自定义消息
     *
     * @param type     对话类型
     * @param identify 对方id
     * @param msg      消息内容
     * @param listener 回调
     */
    private void sendCustomMessage(TIMConversationType type, String identify, MessgeJsonBean msg,
                                   final Message.SendMessageListener listener) {
        // The outgoing statistic is sent before the message, so it counts attempts whether or not
        // the send then succeeds.
        ObdarioRestClient.INSTANCE.sendMessageStatistics(getAppContext(), identify, true);
        getConversation(type, identify)
                .sendMessage(updateIMessageState(identify, msg), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        Lg.d("sendText onError() ... " + i + "  " + s);
                        // Each failed send of text, image or voice is counted under the same event
                        // name; the error code and text go only to the listener.
                        StatEx.INSTANCE.onEvent("chat_send_message_error_and_reason");
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        Lg.d("onSuccess() ... " + timMessage.getElement(0));
                        if (null != listener) {
                            // The listener receives the sent message parsed by IMParseHelper, the
                            // same form that history loading returns.
                            listener.onSuccess(IMParseHelper.INSTANCE.parseMessage(timMessage));
                        }
                    }
                });
    }

    /**
     * 发送在线消息
     *
     * @param type
     * @param identify
     * @param msg
     * @param listener
     */
    public void sendOnlineMessage(TIMConversationType type, String identify, TIMMessage
            msg,
                                  final Message.SendMessageListener listener) {
        // Uses the SDK's online-only send and reports no statistics, unlike sendCustomMessage,
        // sendPhoto and sendVoice.
        getConversation(type, identify)
                .sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        if (null != listener) {
                            listener.onSuccess(IMParseHelper.INSTANCE.parseMessage(timMessage));
                        }
                    }
                });
    }

    /**
     * 发送在线消息
     *
     * @param identify 用户id
     * @param msg      消息
     * @param listener 回调
     */
    public void sendOnlineMessage(String identify, TIMMessage msg,
                                  final Message.SendMessageListener listener) {
        // The public overload always targets a one-to-one conversation.
        sendOnlineMessage(Constant.C2C, identify, msg, listener);
    }

    /**
     * 发送图片
     *
     * @param identify 用户id
     * @param path     图片路径
     * @param listener 返回
     */
    public void sendPhoto(String identify, String path, final Message.SendMessageListener listener) {
        // The public overload always targets a one-to-one conversation; the path is handed to
        // ImageMessage as given.
        sendPhoto(Constant.C2C, identify, path, listener);
    }

    private void sendPhoto(TIMConversationType type, String identify, String path,
                           final Message.SendMessageListener listener) {
        // As with text, the outgoing statistic is sent before the image, so failed sends are
        // counted too.
        ObdarioRestClient.INSTANCE.sendMessageStatistics(getAppContext(), identify, true);
        TIMMessage msg = new ImageMessage(path).getMessage();
        getConversation(type, identify)
                .sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

                    @Override
                    public void onError(int i, String s) {
                        StatEx.INSTANCE.onEvent("chat_send_message_error_and_reason");
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        if (null != listener) {
                            listener.onSuccess(IMParseHelper.INSTANCE.parseMessage(timMessage));
                        }
                    }
                });
    }

    /*** 发送语音
     *
     * @param duration 时长
     * @param path     本地路径
     * @param listener 回调
     */
    public VoiceMessage sendVoice(String identify, Long duration, String path,
                                  final Message.SendMessageListener listener) {
        // Returns the same VoiceMessage the two-argument-type overload builds, for a one-to-one
        // conversation.
        return sendVoice(Constant.C2C, identify, duration, path, listener);
    }

    /**
     * 发送语音消息
     *
     * @param type     会话类型
     * @param identify 用户id
     * @param duration 时长
     * @param path     录音路径
     * @param listener 回调
     * @return
     */
    public VoiceMessage sendVoice(TIMConversationType type, String identify, Long duration,
                                  String path, final Message.SendMessageListener listener) {
        // duration must not be null, since longValue is called on it before anything is sent.
        VoiceMessage message = new VoiceMessage(duration.longValue(), path);
        ObdarioRestClient.INSTANCE.sendMessageStatistics(getAppContext(), identify, true);
        getConversation(type, identify)
                .sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {

                    @Override
                    public void onError(int i, String s) {
                        Lg.d("sendText onError() ... " + i + "  " + s);
                        StatEx.INSTANCE.onEvent("chat_send_message_error_and_reason");
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        Lg.d("onSuccess() ... " + timMessage.getElement(0));
                        if (null != listener) {
                            listener.onSuccess(IMParseHelper.INSTANCE.parseMessage(timMessage));
                        }
                    }
                });

        // The message is returned right after sending starts, before either callback runs, so the
        // caller can show it while it is still being sent.
        return message;
    }

    /**
     * 获取历史消息
     *
     * @param type     对话类型
     * @param identify 对方id
     * @param lastMsg  上次的消息  如果为第一次获取消息lastMsg为null即可
     * @param listener 回调
     */
    public void getMessages(TIMConversationType type, String identify, TIMMessage lastMsg,
                            final Message.GetMessageListener listener) {
        TIMConversation conversation = getConversation(type, identify);
        // Fetches up to 20 messages before lastMsg, or the newest 20 when lastMsg is null, and
        // hands them to the listener parsed by IMParseHelper.
        conversation.getMessage(LAST_MESSAGE_NUM, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                // This method never sets the flag but clears it, so its result also ends a pending
                // block on getLocalMessage.
                isGetingMessage = false;
                Lg.d("get message error:" + s);
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGetingMessage = false;
                if (listener != null) {
                    listener.onSuccess(IMParseHelper.INSTANCE.parseMessageList(timMessages));
                }
            }
        });
    }

    /**
     * 从本地存储获取历史消息
     *
     * @param type
     * @param identify 对方id
     * @param msg      最后一条的消息 如果为第一次获取消息lastMsg为null即可
     * @param listener
     */
    public void getLocalMessage(TIMConversationType type, String identify, TIMMessage msg,
                                final Message.GetMessageListener listener) {
        // While a local load is still running, another call returns at once and its listener is
        // never called; the flag is cleared only by a callback.
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        // The same paging as getMessages, but read from the SDK's local storage only.
        TIMConversation conversation = getConversation(type, identify);
        //如果为第一次获取消息lastMsg为null即可
        conversation.getLocalMessage(LAST_MESSAGE_NUM, msg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                isGetingMessage = false;
                Lg.d("get message error:" + s);
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGetingMessage = false;
                if (listener != null) {
                    listener.onSuccess(IMParseHelper.INSTANCE.parseMessageList(timMessages));
                }
            }
        });
    }

    /**
     * 获取最后一条消息
     *
     * @param type
     * @param identify
     */
    public ArrayList<IMessage> getLastMessage(TIMConversationType type, String identify) {

        TIMConversation conversation = getConversation(type, identify);
        // Asks for one message, so the returned list holds at most one parsed entry.
        List<TIMMessage> local = conversation.getLastMsgs(1);

        return IMParseHelper.INSTANCE.parseMessageList(local);
    }

    /**
     * 获取最后一条消息包含文本和语音和图片
     *
     * @param identify
     * @return
     */
    public IMessage getLastC2CMessage(String identify) {
        TIMConversation conversation = getConversation(TIMConversationType.C2C, identify);
        // Scans up to 20 recent messages in the order the SDK returns them and returns the first
        // text, voice or image message, or the first function message of type 40000 or 3001; every
        // other type is skipped.
        List<TIMMessage> local = conversation.getLastMsgs(LAST_MESSAGE_NUM);
        if (null != local) {
            for (int i = 0; i < local.size(); i++) {
                Message message = MessageFactory.getMessage(local.get(i));
                if (message instanceof CustomTextMessage
                        || message instanceof VoiceMessage
                        || message instanceof ImageMessage) {
                    return message;
                } else if (message instanceof FunctionMessage) {
                    FunctionMessage functionMessage = (FunctionMessage) message;
                    // Example: for the list [function 2000, function 3001, voice] the first entry
                    // is skipped and the 3001 function message is returned.
                    if (functionMessage.getType() == 40000
                            || functionMessage.getType() == 3001) {
                        return message;
                    }
                }
            }
        }
        // Null when the SDK returns no list or none of the scanned messages qualifies.
        return null;
    }

    /**
     * 获取最后一条消息，不进行过滤
     *
     * @param identify
     * @return
     */
    public IMessage getLastC2CMessage(String identify, int index) {
        TIMConversation conversation = getConversation(TIMConversationType.C2C, identify);
        // index is a count, not a position: it asks for that many recent messages and returns the
        // first one unfiltered.
        List<TIMMessage> local = conversation.getLastMsgs(index);
        // This assumes getLastMsgs returns a list; an empty list gives null.
        if (local.size() > 0) {
            return MessageFactory.getMessage(local.get(0));
        } else {
            return null;
        }
    }

    /**
     * 获取未读消息数
     *
     * @param type
     * @param identify
     * @return
     */
    public Long getUnreadMessageNum(TIMConversationType type, String identify) {
        // Reads the SDK's unread count for that conversation; nothing is cached here.
        return getConversation(type, identify).getUnreadMessageNum();
    }

    /**
     * 把当前会话标记为已读
     *
     * @param type
     * @param identify
     */
    public void readMessages(TIMConversationType type, String identify) {
        // Marks the whole conversation as read in the SDK, which changes the next
        // getUnreadMessageNum result.
        getConversation(type, identify).setReadMessage();
    }

    public void deleteConversationAndLocalMsgs(String identify) {
        // Only one-to-one conversations are removed, together with their local messages.
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, identify);
    }

    /**
     * 6.
     * 撤回消息
     *
     * @param type
     * @param identify
     * @param msg
     */
    public void revokeMessage(TIMConversationType type, String identify, TIMMessage msg) {
        // The caller gets no result; success and failure are only logged.
        getConversation(type, identify).revokeMessage(msg, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Lg.d("revoke error $i" + s);
            }

            @Override
            public void onSuccess() {
                Lg.d("revoke success");
            }
        });
    }

    //好友相关

    /**
     * 添加好友
     *
     * @param identify
     * @param remark
     * @param friendGroup
     * @param addWording
     */
    public void addFriend(String identify, String remark, String friendGroup, String addWording) {
        // Builds a one-entry request list from the arguments; the outcome is only logged, the
        // caller is not told.
        List<TIMAddFriendRequest> list = new ArrayList<>();
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setAddWording(addWording);
        request.setIdentifier(identify);
        request.setRemark(remark);
        request.setFriendGroup(friendGroup);
        list.add(request);

        TIMFriendshipManager.getInstance().addFriend(
                list,
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        Lg.e("addFriend onError code: " + i + " msg:" + s);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> timFriendResult) {
                        Lg.e("addFriend onSuccess() ... " + timFriendResult.size());
                    }
                });
    }

    /**
     * 批量删除好友
     *
     * @param identifies
     */
    public void deleteFriends(ArrayList<String> identifies) {
        ArrayList<TIMAddFriendRequest> identifiers = new ArrayList<>();
        // Null or empty ids are dropped, so a null or empty list still leads to a delete call with
        // an empty request list.
        if (null != identifies && identifies.size() > 0) {
            for (String item : identifies) {
                if (!TextUtils.isEmpty(item)) {
                    TIMAddFriendRequest friendRequest = new TIMAddFriendRequest();
                    friendRequest.setIdentifier(item);
                    identifiers.add(friendRequest);
                }
            }
        }
        // TIM_FRIEND_DEL_BOTH asks the SDK to remove the friendship for both users; results are
        // only logged.
        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH,
                identifiers,
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        Lg.e("delFriend: " + s);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        Lg.e("delFriend onSuccess() ... ");
                    }
                });
    }

    /**
     * 删除好友
     *
     * @param identify
     */
    public void delFriend(String identify) {
        // Single-user form of deleteFriends with the same delete type, but identify is not checked
        // for empty.
        ArrayList<TIMAddFriendRequest> identifies = new ArrayList<>();

        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(identify);
        identifies.add(request);

        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH,
                identifies,
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        Lg.e("delFriend: " + s);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        Lg.e("delFriend onSuccess() ... ");
                    }
                });
    }

    /**
     * 更改个人资料
     *
     * @param nickName 用户昵称
     * @param back     回调
     */
    public void setMyNick(String nickName, TIMCallBack back) {
        TIMFriendshipManager.getInstance().setNickName(nickName, back);
    }


    /**
     * 更改个人资料
     *
     * @param nickName 用户昵称
     */
    public void setMyNick(String nickName) {
        // Passes a null callback, so the caller learns nothing about the outcome.
        setMyNick(nickName, null);
    }

    /**
     * 4.
     * 更改好友备注
     *
     * @param identify
     * @param remark
     * @param callBack 回调
     */
    public void setRemarkName(String identify, String remark, TIMCallBack callBack) {
        // The SDK result goes straight to the caller's callback.
        TIMFriendshipManager.getInstance().setFriendRemark(identify, remark, callBack);
    }

    /**
     * 获取好友昵称
     *
     * @param identify
     */
    public void getFriendNickName(String identify) {
        List<String> identifiers = new ArrayList<String>();
        identifiers.add(identify);
        TIMFriendshipManager.getInstance().
                getUsersProfile(identifiers,
                        new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onSuccess(List<TIMUserProfile> userProfile) {
                                userProfile.get(0).getNickName();
                            }

                            @Override
                            public void onError(int i, String s) {
                            }
                        });
    }

    /**
     * 好友通知已读上报
     *
     * @param timestamp
     */
    public void readFriendshipMessage(Long timestamp) {
        // Reports friend-request notices up to timestamp as read; failures are logged.
        TIMFriendshipManager.getInstance().pendencyReport(timestamp, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Lg.e("code: $i == $s" + s);
            }

            @Override
            public void onSuccess() {
                Lg.e("IMHelper", "onSuccess...");
            }
        });
        // Also reports recommendation notices as read up to the same timestamp; this result is
        // ignored.
        TIMFriendshipManager.getInstance().recommendReport(timestamp, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    //Friendship Group

    /**
     * 5.
     * 删除好友分组
     *
     * @param groupName
     * @param callback
     */
    public static void delFriendGroup(String groupName, TIMCallBack callback) {
        // Wraps the one name in a single-element list for the SDK's batch delete.
        List<String> groups = Collections.singletonList(groupName);
        TIMFriendshipManager.getInstance().deleteFriendGroup(groups, callback);
    }

    /**
     * 6.
     * 创建好友分组
     *
     * @param groupName
     * @param callback
     */
    public static void createFriendGroup(String groupName,
                                         final TIMValueCallBack<List<TIMFriendResult>> callback) {
        List<String> groups = Collections.singletonList(groupName);
        List<String> list = new ArrayList<String>();
        // The group is created with one name and an empty member list, so it starts with no
        // friends in it.
        TIMFriendshipManager.getInstance().createFriendGroup(groups, list, callback);
    }

    //Blacklist

    /**
     * 7.
     * 添加到黑名单
     *
     * @param identifies
     * @param callback
     */
    public static void addBlackList(List<String> identifies,
                                    TIMValueCallBack<List<TIMFriendResult>> callback) {
        // Passes the list and callback straight to the SDK.
        TIMFriendshipManager.getInstance().addBlackList(identifies, callback);

    }

    /**
     * 8.
     * 从黑名单移除
     *
     * @param identifies
     * @param callback
     */
    public static void delBlackList(List<String> identifies,
                                    TIMValueCallBack<List<TIMFriendResult>> callback) {
        // Passes the list and callback straight to the SDK.
        TIMFriendshipManager.getInstance().delBlackList(identifies, callback);
    }

    /**
     * 检测是否需要登录
     */
    public boolean needLogin() {
        // The inverse of LoginHelper.isIMLogin; loginIMIfNeeded relies on it to skip a second
        // login.
        return !LoginHelper.isIMLogin();
    }


    public boolean shouldMiInit(Context context) {
        if (null == context) {
            return false;
        }
        ActivityManager am = ((ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE));
        if (null == am) {
            return false;
        }
        // Looks up this process among the running ones by pid.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String pkgName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when the process with this pid has the package name as its process name;
            // any other process, a null context or no ActivityManager gives false.
            if (info.pid == pid && pkgName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /******************************好友监听**********************************/
    @Override
    public void OnProxyStatusChange(TIMFriendshipProxyStatus arg) {
        // This and the other friendship callbacks only log; no friendship change is handled here.
        Lg.e("IMHelper", "OnProxyStatusChange() ... ");
    }

    @Override
    public void OnAddFriends(List<TIMUserProfile> arg) {
        Lg.e("IMHelper", "OnAddFriends() ... ");
    }

    @Override
    public void OnDelFriends(List<String> arg) {
        Lg.e("IMHelper", "OnDelFriends() ... ");
    }

    @Override
    public void OnFriendProfileUpdate(List<TIMUserProfile> arg) {
        Lg.e("IMHelper", "OnFriendProfileUpdate() ... ");
    }

    @Override
    public void OnAddFriendReqs(List<TIMSNSChangeInfo> arg) {
        Lg.e("IMHelper", "OnAddFriendReqs() ... ");
    }

    @Override
    public void OnAddFriendGroups(List<TIMFriendGroup> arg) {
        Lg.e("IMHelper", "OnAddFriendGroups() ... ");
    }

    @Override
    public void OnDelFriendGroups(List<String> arg) {
        Lg.e("IMHelper", "OnDelFriendGroups() ... ");
    }

    @Override
    public void OnFriendGroupUpdate(List<TIMFriendGroup> arg) {
        Lg.e("IMHelper", "OnFriendGroupUpdate() ... ");
    }

    /***************************** 群监听 *******************************/

    @Override
    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberinfos) {
        // These group callbacks only log the event.
        Lg.e("IMHelper", "onMemberJoin() ... ");
    }

    @Override
    public void onMemberQuit(String groupId, List<String> members) {
        Lg.e("IMHelper", "onMemberQuit() ... ");
    }

    @Override
    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> list) {
        Lg.e("IMHelper", "onMemberUpdate() ... ");
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo timGroupCacheInfo) {
        Lg.e("IMHelper", "onGroupAdd() ... ");
    }

    @Override
    public void onGroupDelete(String group) {
        Lg.e("IMHelper", "onGroupDelete() ... ");
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo timGroupCacheInfo) {
        Lg.e("IMHelper", "onGroupUpdate() ... ");
    }

    /**
     * 9.
     * 消息到来监听
     */
    @Override
    public boolean onNewMessages(final List<TIMMessage> list) {
        // A null or empty batch returns false and starts no processing.
        if (list == null || list.isEmpty()) {
            return false;
        }

        Log.i("onNewMessages", "收到消息" + list.size() + "条");
        /***
         * 此处对收到的消息进行数据处理
         * 创建被观察者，直接发射有数据的 TIMMessage
         * 检索本地数据库，判定发射者是否是好友？ 如果是或者已经打招呼，发射消息，否则去线上获取用户详细信息再次发射。
         * 对消息进行拦截。
         */
        Flowable.create(new FlowableOnSubscribe<TIMMessage>(){

            @Override
            public void subscribe(FlowableEmitter<TIMMessage> listFlowableEmitter) throws Exception {
                // Each message of the batch is emitted in list order, then the stream completes;
                // with no scheduler set, this runs on the thread that delivered the batch.
                for (TIMMessage msg : list) {
                    listFlowableEmitter.onNext(msg);
                }
                listFlowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .flatMap(new Function<TIMMessage, Publisher<TIMMessage>>() {

                    @Override
                    public Publisher<TIMMessage> apply(TIMMessage timMessage) throws Exception {
                        // A sender found locally who is a friend or has said hi passes straight
                        // through; anyone else needs a remote profile lookup first.
                        PersonBean personBean = DbPersonHelper.INSTANCE.queryFriendByIdentify(timMessage.getSender());
                        if (null != personBean && (PersonStatusHelper.INSTANCE.isFriend(personBean) || PersonStatusHelper.INSTANCE.isSayHiMe(personBean))) {
                            Log.i("onNewMessages", "本地有数据，并且是好友，无需获取直接处理。" + personBean.getName());
                            return Flowable.just(timMessage);
                        } else {
                            Log.i("onNewMessages", "此条消息的联系人，本地没有，需要去线上获取" + " , " + timMessage.getSender());
                            // Because flatMap merges inner streams as they emit, a message that
                            // waits for a lookup can come out after later messages of the same
                            // batch.
                            return Flowable.create(new FlowableOnSubscribe<TIMMessage>() {
                                @Override
                                public void subscribe(FlowableEmitter<TIMMessage> emitter) throws Exception {
                                    // mWeakRefContext comes from init, so this path needs init to
                                    // have run; the lookup's callbacks continue the stream on
                                    // whatever thread they run on.
                                    ObdarioRestClient.INSTANCE.getInfoById(mWeakRefContext.get(), timMessage.getSender(), new JSONResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Throwable throwable) {
                                            // A failed lookup is logged and ends only this
                                            // message's stream, so the other messages of the
                                            // batch are still processed.
                                            if(throwable != null) {
                                                Log.e("onNewMessages", "profile lookup failed: " + timMessage.getSender(), throwable);
                                                emitter.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(JSONObject body) {

                                            // The profile is read from the "data" object of the
                                            // response body.
                                            JSONObject bodyData = body.optJSONObject("data");
                                            PersonBean mePersonBean = new PersonBean(bodyData);
                                            // Storing the profile first lets the lookup in onNext
                                            // find this sender, which decides whether a
                                            // notification and event follow.
                                            DbPersonHelper.INSTANCE.updateFriend(mePersonBean);
                                            mePersonBean.onNewMessage();
                                            Log.i("onNewMessages", "获取到用户信息，名字是 " + mePersonBean.getName());
                                            // The message is emitted only after the profile is
                                            // stored, so downstream code never sees it before its
                                            // sender exists locally.
                                            emitter.onNext(timMessage);
                                            emitter.onComplete();
                                        }
                                    });

                                }
                            }, BackpressureStrategy.BUFFER);
                        }

                    }
                })
                .subscribe(new Subscriber<TIMMessage>() {

                    private Subscription subscription;

                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                        // Messages are requested one at a time; the next one is asked for only
                        // after onNext finishes, so interceptors and posting never overlap.
                        subscription.request(1);
                    }

                    @Override
                    public void onNext(TIMMessage message) {
                        // A true result means an interceptor took the message; only messages with
                        // a false result are parsed, counted and posted. Both sets see every
                        // message. The app's handlers, which also keep the conversation list, go
                        // first: they must find the person and conversation that the old API's
                        // interceptors may delete.
                        boolean doInterceptor = MessageInterceptors.INSTANCE.isIntercepted(message)
                                | MessageInterceptorHelper.INSTANCE.checkInterceptor(message);
                        if (!doInterceptor) {
                            Log.i("onNewMessages", "信息已获取，此处继续通过过滤器过滤");
                            ArrayList<IMessage> messages = new ArrayList<>();
                            // Each message is posted in a list of its own, parsed with the true
                            // flag of parseMessage.
                            messages.add(IMParseHelper.INSTANCE.parseMessage(message,true));
                            // The incoming statistic is sent for every message that passes the
                            // interceptors, even if no notification follows.
                            logReceiveMessage(messages);
                            PersonBean personBean = DbPersonHelper.INSTANCE.queryFriendByIdentify(message.getSender());
                            // Without a local person record the message is parsed and counted but
                            // neither notified nor posted.
                            if (personBean != null) {
                                // The message's unique id, as a string, is the first argument of
                                // the notification, next to the sender's stored name.
                                ImNotificationHelper.notification(String.valueOf(message.getMsgUniqueId()), personBean.getName(), "Sent you a new message");
                                Log.i("onNewMessages", "向外抛出一条消息，发件人是 " + personBean.getName());
                                EventBus.getDefault().post(new NewMessageEvent(messages));
                            }

                        }
                        // Asking for the next message here, after the work above, keeps the
                        // one-at-a-time order.
                        subscription.request(1);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error ends the stream for the rest of this batch; it is logged and
                        // nothing retries.
                        Log.e("onNewMessages", "message stream ended with an error", t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


        // true is returned as soon as the stream is set up, before lookups or interceptors have
        // finished.
        return true;
    }

    /**
     * 消息撤回
     *
     * @param timMessageLocator
     */
    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        // A revoke is only logged; no stored message or UI state is changed here.
        Lg.e("IMHelper", "onMessageRevoked() ... ");
    }

    /**
     * 10.
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // Both refresh callbacks only log.
        Lg.e("IMHelper", "IMHelper onRefresh() ... ");
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> list) {
        Lg.e("IMHelper", "onRefreshConversation() ... ");
    }

    private TIMMessage updateIMessageState(String identify, MessgeJsonBean bean) {
        // identify plays no part in the result; the bean alone becomes a CustomTextMessage.
        CustomTextMessage message = new CustomTextMessage(bean);
        return message.getMessage();
    }

    /**
     * 此处判断是否需要登录
     */
    public void loginIMIfNeeded(Context context) {

        // Does nothing without a context or when already logged in.
        if (context == null) {
            return;
        }
        if (!IMHelper.getInstance().needLogin()) {
            return;
        }

        // Uses the stored IM id and signature, as the signature-expiry path does.
        String identify = UserInfoHelper.INSTANCE.getUserIMId();
        String userSig = UserInfoHelper.INSTANCE.getUserSign();
        // Goes through loginIm, so listeners are registered and the status events are posted as
        // for any login; the result is only logged.
        IMHelper.getInstance().loginIm(context, identify, userSig, new LoginListener() {
            @Override
            public void onError(int code, String desc) {
                Lg.e("IMHelper", "loginIMIfNeeded onError() Code:" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Lg.d("IMHelper", "loginIMIfNeeded onSuccess() ... ");
            }
        });

    }

    private void logReceiveMessage(ArrayList<IMessage> data) {

        // A null or empty list is ignored.
        if (null == data || data.isEmpty()) {
            return;
        }

        for (IMessage message : data) {

            // Only Message instances carry an SDK message to read the sender from; other IMessage
            // types are skipped.
            if (message instanceof Message) {
                String obdarioId
                        = ((Message) message).getMessage().getSender();
                if (!TextUtils.isEmpty(obdarioId)) {
                    // The false flag marks the statistic as received, where the send methods pass
                    // true for sent.
                    ObdarioRestClient.INSTANCE.sendMessageStatistics(getAppContext(), obdarioId, false);
                }

            }

        }

    }


    @Override
    public void onForceOffline() {
        // As the SDK's user status listener this replaces nothing itself; subscribers get status
        // 6208 with an empty description.
        EventBus.getDefault().post(new IMStatusEvent(6208,
                ""));
    }

    @Override
    public void onUserSigExpired() {
        // Subscribers get status 6206 with an empty description; no re-login is attempted here.
        EventBus.getDefault().post(new IMStatusEvent(6206,
                ""));

    }

    public FunctionMessage insertLocalHintMsg(Context context, String peerId, String msg, long timeStamp) {
        // Builds a function message of type 30004 carrying msg as its text.
        FunctionMessage message = new FunctionMessage(30004
                , msg);
        // The timestamp is set 5 past the given one, so the hint sorts after a message stamped at
        // timeStamp.
        message.getMessage().setTimestamp(timeStamp + 5);
        // The hint is saved in the one-to-one conversation with peerId as read, so it is not sent
        // and does not raise the unread count.
        IMHelper.getInstance().getConversation(TIMConversationType.C2C
                , peerId).saveMessage(message.getMessage(), msg, true);

        // The saved message is wrapped again by MessageFactory and returned as a FunctionMessage.
        return (FunctionMessage) MessageFactory.getMessage(message.getMessage());

    }

    /**
     * Once registerMsgListener has run, these empty callbacks are the connection listener in place
     * of the logging one from addConnectionListener.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(int i, String s) {

    }

    @Override
    public void onWifiNeedAuth(String s) {

    }
}
