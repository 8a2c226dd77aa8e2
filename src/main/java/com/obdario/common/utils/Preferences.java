/*
 * Stores and reads typed app settings in one private SharedPreferences file, named by PREFERENCE,
 * and holds public key constants for the values kept there. getParam and setParam choose the
 * SharedPreferences getter or setter from the runtime type of the default or the value, covering
 * String, Integer, Boolean, Float and Long. The named helpers below are thin wrappers that fix the
 * key or the String type. Reads fall back to the supplied default on an empty key or a type
 * mismatch, and writes are applied asynchronously.
 */
package com.obdario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

/**
 * 用户偏好设置
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Preferences {

    /** Launch Activity */
    public static final String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
    // The string values are the names stored in the file. Renaming a constant is harmless, but
    // changing its string value orphans data saved under the old name.
    public static final String VIP_OVERDUE_SHOW_NUM = "VIP_OVERDUE_SHOW_NUM";
    public static final String VIP_OVERDUE_FIRST_IN = "VIP_OVERDUE_FIRST_IN";
    public static final String APP_FIRST_LAUNCH_TIME = "APP_FIRST_LAUNCH_TIME";
    public static final String VIP_OVERDUE_DIALOG_SHOW_DAY = "VIP_OVERDUE_DIALOG_SHOW_DAY";
    public static final String APP_DAY2_LAUNCHED = "APP_DAY2_LAUNCHED";


    /** USERINFO */

    public static final String USER_INFO_CHANGED = "user_info_changed"; //用户信息是否修改过
    public static final String USER_LANGUAGE_CHANGED = "user_language_changed"; //用户学习语言是否修改过
    public static final String USER_LABEL_CHANGED = "user_label_changed"; //用户标签是否修改过

    public static final String USER_OPEN_LABEL = "user_open_label";

    // Every read and write here uses this file name. It is package-private, so other classes in
    // this package can open the same file directly.
    static final String PREFERENCE = "preference";

    public static final String APK_CHANNEL = "apkchannel";

    // Marked deprecated, so the compiler warns wherever this key is still used.
    @Deprecated
    public static final String SERVER_TOKEN = "server_token";

    @Deprecated
    public static final String USER_ID = "user_id";

    public static final String USER_IS_LOGIN = "user_is_login";

    public static final String USER_LOGIN_WAY = "user_login_way";

    public static final String USER_NATIVE = "user_native_lang";  //native language

    public static final String USER_TARGET = "user_target_lang";  //target language

    public static final String USER_LAST_TRANSLATE_NATIVE = "user_last_translate_native"; //最后一次翻译的语言

    public static final String USER_LAST_TRANSLATE_TARGET = "user_last_translate_target"; //最后一次翻译的语言

    public static final String ONLINE_TRANSLATE_NUM = "ONLINE_TRANSLATE_NUM"; // 显示线上翻译的数量

    public static final String APP_LAUNCH_COUNTS = "APP_LAUNCH_COUNTS"; // 打开应用的次数（只看成功打开的）

    public static final String APP_RATE_OVERTIME = "APP_RATE_OVERTIME"; //应用几天之内打开都不提示 评价应用

    public static final String ADD_FRIEND_COUNTS = "ADD_FRIEND_COUNTS"; // 添加好友数量

    //声音开关
    public static final String NOTIFI_SOUND_SWITCH = "notifi_sound_switch"; // 声音开关

    public static final String SEND_MSG_NUM = "send_msg_num"; // 发送消息数量

    public static final String CHAT_GUIDE_TIPS_SHOWED = "CHAT_GUIDE_TIPS_SHOWED"; // 第一次进入聊天页面

    public static final String USER_TRANSLATE_DATE = "user_translate_date"; // 上一次使用翻译功能的时间

    public static final String USER_TRANSLATE_NUM = "user_translate_num";//翻译条数

    public static final String PAY_PRODUCT_ID = "product_id";

    public static final String IS_VIP = "IS_VIP"; // 是否是VIP

    public static final String CHAT_TRANSFER_SWITCH = "CHAT_TRANSFER_SWITCH"; //聊天中的 自动翻译 开关

    // The stored name ends in 1, so reading the same string without that suffix finds nothing.
    public static final String FIRST_TRANSLATION_SHOW = "FIRST_TRANSLATION_SHOW1";

    public static final String CHECK_HEAD_PIC_MAIN = "CHECK_HEAD_PIC_MAIN"; // 首页是否要检测头像

    public static final String SP_APP_INSTALL_TIME = "SP_APP_INSTALL_TIME"; //最早安装时间

    public static final String LAST_RATE_DIALOG_TIME = "LAST_RATE_DIALOG_TIME";//应用评价弹窗最近一次弹出时间

    public static final String IS_RATE_DIALOG_SHOWED = "IS_RATE_DIALOG_SHOWED";//应用评价弹窗是否已弹出

    public static final String FIRST_OPEN_APP = "FIRST_OPEN_APP";//第一次启动app，不弹出评价

    public static final String SWIP_REWOND_ONCE = "SWIP_REWOND_ONCE";//左滑只引导一次

    public static final String LAST_CHAT_HINT_TIME = "LAST_CHAT_HINT_TIME"; //上一次提示充值vip的时间

    public static final String USER_REGISTER_DAY = "USER_REGISTER_DAY"; //用户注册日期天数

    public static final String PROMOTE_EVENT = "PROMOTE_EVENT"; //广告事件

    public static final String LAST_ACTIVE_USER_SENT_TIME = "LAST_ACTIVE_USER_SENT_TIME"; //上一次上报活跃用户的时间

    public static final String USER_DAU_ON_REPORT_TIME = "USER_DAU_ON_REPORT_TIME"; //用户DAU新增上报时间

    public static final String USER_NEW_INSTALL_ON_REPORT = "USER_NEW_INSTALL_ON_REPORT"; //新增用户上报

    public static final String MINE_SHARE_RENEWAL_VIP_LINE = "MINE_SHARE_RENEWAL_VIP_LINE"; //分享免费续VIP line

    public static final String DIALOG_PERFECT_INFO = "dialog_perfect_info";

    //科大讯飞 翻译功能的appkey appsecret
    public static final String ONLINE_XF_APP_ID = "ONLINE_XF_APP_ID";

    public static final String ONLINE_XF_APP_KEY = "ONLINE_XF_APP_KEY";

    public static final String ONLINE_XF_APP_SECRET = "ONLINE_XF_APP_SECRET";

    //科大讯飞 的源语言标识
    public static final String XF_TRANSFER_NAME_FROM = "XF_TRANSFER_NAME_FROM";

    public static final String XF_TRANSFER_KEY_FROM = "XF_TRANSFER_KEY_FROM";

    public static final String ONLINE_SHARE_LINK_PREFIX = "ONLINE_SHARE_LINK_PREFIX";

    public static final String ONLINE_SHARE_BASE_LINK = "ONLINE_SHARE_BASE_LINK";

    public static final String ONLINE_SHARE_DAYS = "ONLINE_SHARE_DAYS";

    //科大讯飞 的目标语言标识
    public static final String XF_TRANSFER_NAME_TO = "XF_TRANSFER_NAME_TO";

    public static final String XF_TRANSFER_KEY_TO = "XF_TRANSFER_KEY_TO";

    public static final String SHARE_CLOASE_AD = "SHARE_CLOASE_AD";

    public static final String SHARE_CLOASE_OVER_TIME = "SHARE_CLOASE_OVER_TIME";

    // Read and written as a Boolean by enableHttpProxy and isProxyEnable below.
    public static final String OKHTTP_PROXY_KEY = "OKHTTP_PROXY_KEY";

    //上一次检测到的货币种类
    public static final String LAST_CHECK_CURRENCY_CODE = "LAST_CHECK_CURRENCY_CODE";

    public static final String LAST_OVERSEAS_VIP_STATE_OLD = "LAST_OVERSEAS_VIP_STATE_OLD";

    public static final String FILTER_RULES = "FILTER_RULES";

    public static final String TALK_FILTER_RULE = "talk_filter_rule";

    public static final String SKIP_NEWBIE_GUIDE = "SKIP_NEWBIE_GUIDE";

    public static final String VIP_SHOW_FILTER = "vip_show_filter";

    public static final String BEAUTY_PAGE_SHOW = "beauty_page_show";

    /**----------------------------getParam、setParam-------------------------------*/

    @NonNull
    public static Object getParam(@NonNull Context context, @NonNull String key, @NonNull Object defaultObject) {

        // An empty key returns the default at once, without opening the file.
        if (TextUtils.isEmpty(key)) {
            return defaultObject;
        }

        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        try {
            // The branch is chosen by the default's type, and the result has that same type, so
            // callers cast it back. For example, getParam(ctx, APP_LAUNCH_COUNTS, 0) calls getInt
            // and returns an Integer. If a Long was stored under that key, the getter throws
            // ClassCastException, which is caught, and the default 0 is returned.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            }
            if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            }
            if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            }
            if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            }
            if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
        }
        // Defaults of any other type, such as Double, also land here and are returned without
        // reading the file.
        return defaultObject;
    }

    public static boolean contains(Context context, String key) {
        // Unlike the other methods, this one accepts a null context and returns false for it.
        if (null != context && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            return sp.contains(key);
        }
        return false;
    }

    public static void setParam(@NonNull Context context, @NonNull String key, @NonNull Object object) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            // The put is chosen by the value's runtime type. A value of any other type matches no
            // branch, so apply runs with nothing staged and the stored value stays unchanged.
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            }
        } catch (Exception e) {
            // If staging throws, the key is removed instead, so the earlier value is not left in
            // place.
            editor.remove(key);
        }
        // apply updates the in-memory map at once and writes the file in the background, so a
        // getParam right after this sees the new value before it reaches disk.
        editor.apply();
    }

    public static void saveTranslatedText(@NonNull Context context, @NonNull String key, @NonNull String value) {
        // Empty values are skipped rather than stored, so saving an empty string leaves any
        // earlier value for the key untouched.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        setParam(context, key, value);
    }

    public static String getTransalgedText(@NonNull Context context, @NonNull String key) {
        String value;
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // The empty-string default makes getParam call getString, so this cast holds. A non-String
        // stored under the key hits the caught ClassCastException and yields the empty string.
        value = (String) getParam(context, key, "");
        return value;
    }

    public static void saveApplyFriendMsgId(@NonNull Context context, @NonNull String key, @NonNull String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        setParam(context, key, value);
    }

    public static String getApplyFriendMsgId(@NonNull Context context, @NonNull String key) {
        String value;
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Same lookup as getTransalgedText: the empty string comes back when the key is empty,
        // missing or holds a non-String.
        value = (String) getParam(context, key, "");
        return value;
    }

    public static void setTranslateData(@NonNull Context context, @NonNull String key, @NonNull String value) {
        // The three save helpers share one file and one key space, so callers must pass distinct
        // keys to keep their values apart.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        setParam(context, key, value);
    }

    public static String getTranslateData(@NonNull Context context, @NonNull String key) {
        String value;
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        value = (String) getParam(context, key, "");
        return value;
    }

    public static void enableHttpProxy(@NonNull Context context, boolean value) {
        // Autoboxing turns the boolean into a Boolean, which selects putBoolean in setParam.
        setParam(context, OKHTTP_PROXY_KEY, value);
    }

    public static boolean isProxyEnable(@NonNull Context context) {
        // The false default selects getBoolean. Unboxing cannot meet null, because getParam
        // returns either the stored Boolean or this non-null default.
        boolean value = (boolean) getParam(context, OKHTTP_PROXY_KEY, false);
        return value;
    }

}
