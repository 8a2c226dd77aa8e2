/*
 * Names the keys of the app's single private SharedPreferences file, set by PREFERENCE_FILE, and
 * provides typed read and write helpers over it. getPref and putPref choose the SharedPreferences
 * method from the runtime type of the default or value object: String, Integer, Boolean, Float or
 * Long. getAppPref and putAppPref do the same with the Context from AppContextHelper.instance, and
 * skip quietly when that Context is null. Writes go through apply, so they take effect in memory
 * at once and reach disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.im.conversation.AppContextHelper;

public class PrefUtils {

    /**
     * Each constant's string value, not its field name, is the stored key: changing a value leaves
     * data saved under the old string unreachable, and keys are case-sensitive, so lowercase and
     * uppercase values name separate entries.
     */
    public static final String USER_IS_LOGIN = "user_is_login";
    public static final String READ_MSG_SUPER_VIP_HINT = "READ_MSG_SUPER_VIP_HINT";
    public static final String MAIN_HI_GLOBAL ="MAIN_HI_GLOBAL";
    public static final String SHARE_CLOASE_OVER_TIME = "SHARE_CLOASE_OVER_TIME";
    public static final String PUSH_SETTING_SCORE = "PUSH_SETTING_SCORE";
    public static final String RISK_FRIEND_DIALOG = "RISK_FRIEND_DIALOG";
    public static final String  SHARE_CLOASE_AD ="SHARE_CLOASE_AD";
    public static final String MINOR_MODEL_DIALOG_SHOW_LASTTIME = "MINOR_MODEL_DIALOG_SHOW_LASTTIME";
    public static final String PROMOTE_EVENT = "PROMOTE_EVENT";
    public static final String FILTER_RULES = "FILTER_RULES";
    public static final String CHAT_TRANSFER_SWITCH = "CHAT_TRANSFER_SWITCH";
    /**
     * Deprecated, yet any value already stored under this key stays in the preference file until
     * it is removed explicitly.
     */
    @Deprecated
    public static final String SERVER_TOKEN = "server_token";
    public final static String CHECK_HEAD_PIC_MAIN = "CHECK_HEAD_PIC_MAIN";
    public static final String XF_TRANSFER_KEY_FROM = "XF_TRANSFER_KEY_FROM";
    public static final String XF_TRANSFER_KEY_TO = "XF_TRANSFER_KEY_TO";
    public static final String XF_TRANSFER_NAME_FROM = "XF_TRANSFER_NAME_FROM";
    public static final String XF_TRANSFER_NAME_TO = "XF_TRANSFER_NAME_TO";

    @Deprecated
    public static final String USER_ID = "user_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String IS_VIP = "IS_VIP";
    public static final String NOTIFI_SOUND_SWITCH = "notifi_sound_switch";
    public static final String BEAUTY_PAGE_SHOW = "beauty_page_show";
    public static final String VIP_SHOW_FILTER = "vip_show_filter";
    public static final String USER_NATIVE_LANG = "user_native_lang";
    public static final String USER_TARGET_LANG = "user_target_lang";
    public static final String USER_LOGIN_WAY = "user_login_way";
    public static final String USER_LABEL_CHANGED = "user_label_changed";
    public static final String USER_TRANSLATE_NUM = "user_translate_num";
    public static final String USER_TRANSLATE_DATE = "user_translate_date";
    public static final String ONLINE_TRANSLATE_NUM = "ONLINE_TRANSLATE_NUM";
    public static final String USER_SAY_HI_ONCE = "USER_SAY_HI_ONCE";
    /**
     * Same string as USER_SAY_HI_ONCE, so the two names read and write one shared entry.
     */
    public static final String SAY_HI_ONCE = "USER_SAY_HI_ONCE";
    public static final String USER_LAST_TRANSLATE_NATIVE = "user_last_translate_native";
    public static final String USER_LAST_TRANSLATE_TARGET = "user_last_translate_target";
    public static final String USER_OPEN_LABEL = "user_open_label";
    public static final String FIRST_TRANSLATION_SHOW1 = "FIRST_TRANSLATION_SHOW1";
    public static final String SEND_MSG_NUM = "send_msg_num";
    public static final String APP_FIRST_LAUNCH_TIME = "APP_FIRST_LAUNCH_TIME";
    public static final String SP_APP_INSTALL_TIME = "SP_APP_INSTALL_TIME";
    public static final String PERFECT_DIALOG_LAST_SHOW_TIME = "PERFECT_DIALOG_LAST_SHOW_TIME";
    public static final String APP_DAY2_LAUNCHED = "APP_DAY2_LAUNCHED";
    public static final String FIRST_OPEN_APP = "FIRST_OPEN_APP";
    public static final String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
    public static final String ADD_FRIEND_COUNTS = "ADD_FRIEND_COUNTS";
    public static final String DIALOG_PERFECT_INFO = "dialog_perfect_info";
    public static final String SLIDE_RIGHT_INFO_ALL="SLIDE_RIGHT_INFO_ALL";
    public static final String LAST_CHECK_CURRENCY_CODE = "LAST_CHECK_CURRENCY_CODE";
    public static final String LAST_CHAT_HINT_TIME = "LAST_CHAT_HINT_TIME";

    public static final String USER_LIVE_TIME = "USER_LIVE_TIME";
    public static final String USER_REGISTER_DAY1 = "USER_REGISTER_DAY1";
    public static final String USER_FIRST_SAY_HI_B = "USER_FIRST_SAY_HI_B";
    public static final String SWITCH_MAIN_CHANGE = "SWITCH_MAIN_CHANGE";
    public static final String SKIP_MATCH_GUIDE = "SKIP_MATCH_GUIDE";
    public static final String CLICK_MAIN_CHANGE_COUNT = "CLICK_MAIN_CHANGE_COUNT";
    public static final String CLICK_MAIN_CHANGE_MAX_NUM = "CLICK_MAIN_CHANGE_MAX_NUM";
    public static final String SUPER_VIP_MATCH_NUM = "SUPER_VIP_MATCH_NUM";
    public static final String SUPER_VIP_UNLOCK_NUM = "SUPER_VIP_UNLOCK_NUM";
    public static final String CHAT_GUIDE_TIPS_SHOWED = "CHAT_GUIDE_TIPS_SHOWED";
    public static final String LAST_BATCH_SAYHI_TIME2 = "LAST_BATCH_SAYHI_TIME2";
    public static final String BADGE_TOAST_LAST_SHOW_DAY = "BADGE_TOAST_LAST_SHOW_DAY";

    public static final String BADGE_TOAST_LAST_SHOW_TIME = "BADGE_TOAST_LAST_SHOW_TIME";
    public static final String BADGE_SHOW_COUNT_TODAY = "BADGE_SHOW_COUNT_TODAY";

    public static final String USER_LANGUAGE_CHANGED = "user_language_changed";
    /**
     * The stored key is "apkchannel", which differs from the field name; search by the value when
     * tracing this entry in the preference file.
     */
    public static final String APK_CHANNEL = "apkchannel";
    /**
     * Package-private file name used by every helper below; within one process,
     * getSharedPreferences with the same name returns the same instance, so all helpers share one
     * in-memory map.
     */
    static final String PREFERENCE_FILE = "preference";

    public static final String  NOTIFY_HINT_LINE_LAST_CLOSE = "NOTIFY_HINT_LINE_LAST_CLOSE";

    public static final String  NOTIFY_HINT_DIALOG_LAST_SHOW = "NOTIFY_HINT_DIALOG_LAST_SHOW";
    public static final String  VIDEO_CALL_DIALOG_REMIND = "VIDEO_CALL_DIALOG_REMIND";
    public static final String  READ_BAR_FIRST_SHOW = "READ_BAR_FIRST_SHOW";
    public static final String  SHOW_VIDEO_SPECIAL_AREA = "SHOW_VIDEO_SPECIAL_AREA";

    public static final String  VIDEO_SPECIAL_AREA_REQUEST_MSG = "VIDEO_SPECIAL_AREA_REQUEST_MSG";
    public static final String  VIDEO_SPECIAL_AREA_RESPONSE_MSG = "VIDEO_SPECIAL_AREA_RESPONSE_MSG";
    public static final String  VIDEO_SPECIAL_AREA_DIALOG_MSG = "VIDEO_SPECIAL_AREA_DIALOG_MSG";
    public static final String  VIDEO_CALL_FUNCTION_VERSION_LIMIT = "VIDEO_CALL_FUNCTION_VERSION_LIMIT";
    public static final String  GIFT_TIPS_MSG = "GIFT_TIPS_MSG";
    public static final String  LAST_ACTIVE_USER_SENT_TIME = "LAST_ACTIVE_USER_SENT_TIME";
    public static final String  SKIP_NEWBIE_GUIDE = "SKIP_NEWBIE_GUIDE";
    public static final String  GIFT_TIPS_BTN_TEXT = "GIFT_TIPS_BTN_TEXT";

    public static final String ONLINE_SERVER_TIME = "ONLINE_SERVER_TIME";

    public static final String CHAT_ACTIVITY_VIDEO_CALL_ICON_RED = "CHAT_ACTIVITY_VIDEO_CALL_ICON_RED";
    public static final String  ONLINE_READ_ICON = "ONLINE_READ_ICON";
    public static final String  ONLINE_READ_MSG = "ONLINE_READ_MSG";
    /**
     * Stored as a Boolean by setOkHttpProxy and read back with a Boolean default by isOkHttpProxy.
     */
    public final static String OKHTTP_PROXY_KEY = "OKHTTP_PROXY_KEY";
    public static final String  MAIN_LEADER_BOARD ="MAIN_LEADER_BOARD";
    public static final String MATCH_DIALOG_CHECK_JSON = "MATCH_DIALOG_CHECK_JSON";
    public static final String FUNCTION_MESSAGE_UPDATE_HINT = "FUNCTION_MESSAGE_UPDATE_HINT";
    public static final String GIFT_POPWINDOW_SHOW_DAY_TIME = "GIFT_POPWINDOW_SHOW_DAY_TIME";
    public static final String SHOW_AD_COUNTER="SHOW_AD_COUNTER";
    public static final String SHOW_AD_SET_SWITCH="SHOW_AD_SET_SWITCH";
    public static final String ONLINE_SHOW_AD_SET_SWITCH="ONLINE_SHOW_AD_SET_SWITCH";
    public static final String ONLINE_INSERT_MSGS = "ONLINE_INSERT_MSGS";
    public static final String ONLINE_OPEN_FREE_YO_COIN_URL = "ONLINE_OPEN_FREE_YO_COIN_URL";
    public static final String SHOW_ONLINE_OPEN_FREE_YO_COIN_DIALOG = "SHOW_ONLINE_OPEN_FREE_YO_COIN_DIALOG";
    public static final String ONLINE_WECHAT_QR_CODE = "ONLINE_WECHAT_QR_CODE";
    public static final String ONLINE_WECHAT_QR_CODE_SAVE="ONLINE_WECHAT_QR_CODE_SAVE";
    public static final String ONLINE_SHOW_FREE_YO_COIN = "ONLINE_SHOW_FREE_YO_COIN";
    public static final String IS_PRIVACY_SHOW2 = "IS_PRIVACY_SHOW2";
    public static final String TALK_FILTER_RULE = "talk_filter_rule";
    public static final String SAVED_SUBS_NORMAL = "SAVED_SUBS_NORMAL";
    public static final String SAVED_SUBS_SVIP = "SAVED_SUBS_SVIP";
    public static final String LAST_OVERSEAS_VIP_STATE_OLD ="LAST_OVERSEAS_VIP_STATE_OLD";
    public static final String OVERSASE_STAT_GENDER="OVERSASE_STAT_GENDER";
    public static final String OVERSASE_STAT_REGISER="OVERSASE_STAT_REGISER";

    public static final String MINE_SHARE_RENEWAL_VIP_LINE = "MINE_SHARE_RENEWAL_VIP_LINE";
    public static final String ONLINE_SHARE_DAYS = "ONLINE_SHARE_DAYS";
    public static final String ONLINE_SWIPE_HINTS = "ONLINE_SWIPE_HINTS";
    public static final String ONLINE_SHARE_LINK_PREFIX = "ONLINE_SHARE_LINK_PREFIX";
    public static final String ONLINE_SEE_LIKE_BLUR_SWITCH = "ONLINE_SEE_LIKE_BLUR_SWITCH";
    public static final String ONLINE_SHARE_BASE_LINK= "ONLINE_SHARE_BASE_LINK";
    public static final String ONLINE_SHARE_SWITCH= "ONLINE_SHARE_SWITCH";
    public static final String ONLINE_XF_APP_ID = "ONLINE_XF_APP_ID";
    public static final String ONLINE_XF_APP_KEY = "ONLINE_XF_APP_KEY";
    public static final String ONLINE_XF_APP_SECRET = "ONLINE_XF_APP_SECRET";
    public static final String APP_LAUNCH_COUNTS= "APP_LAUNCH_COUNTS";
    public static final String APP_RATE_OVERTIME= "APP_RATE_OVERTIME";
    public static final String LAST_RATE_DIALOG_TIME= "LAST_RATE_DIALOG_TIME";
    public static final String IS_RATE_DIALOG_SHOWED= "IS_RATE_DIALOG_SHOWED";

    public static final String APP_INSTALL_TIME= "APP_INSTALL_TIME";
    public static final String USER_NEW_INSTALL_ON_REPORT= "USER_NEW_INSTALL_ON_REPORT";
    public static final String USER_DAU_ON_REPORT_TIME= "USER_DAU_ON_REPORT_TIME";

    public static final String CHAT_GUIDE_VIDEO_CALL= "CHAT_GUIDE_VIDEO_CALL";
    public static final String ONLINE_THIRD_PAY_SWITCH= "ONLINE_THIRD_PAY_SWITCH";

    public static final String VIP_OVERDUE_FIRST_IN= "VIP_OVERDUE_FIRST_IN";
    public static final String VIP_OVERDUE_DIALOG_SHOW_DAY= "VIP_OVERDUE_DIALOG_SHOW_DAY";
    public static final String VIP_OVERDUE_SHOW_NUM= "VIP_OVERDUE_SHOW_NUM";

    public static final String COIN_RULE_PEEP = "COIN_RULE_PEEP";
    public static final String COIN_RULE_MATCH = "COIN_RULE_MATCH";
    public static final String SWIP_REWOND_ONCE = "SWIP_REWOND_ONCE";
    public static final String MAIN_TAB_HI_BALL_FREE = "MAIN_TAB_HI_BALL_FREE";

    public static final String PERSON_BANNED_SWITCH1 = "PERSON_BANNED_SWITCH1";
    public static final String PERSON_BANNED_HINT = "PERSON_BANNED_HINT";

    public static final String GIFT_FUNCTION_SWITCH = "GIFT_FUNCTION_SWITCH";
    public static final String GIFT_POPWINDOW_SHOW = "GIFT_POPWINDOW_SHOW";
    public static final String GIFT_POPWINDOW_MSG = "GIFT_POPWINDOW_MSG";

    public static final String GIFT_OLD_DATA_LIST = "GIFT_OLD_DATA_LIST";

    public static boolean hasPref(Context context, String key) {
        // Tells a stored value apart from an absent one, which getPref cannot do because it
        // returns the default in both cases; a null context or empty key gives false.
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static void setOkHttpProxy(@NonNull Context context, boolean flag) {
        // Autoboxing turns flag into a Boolean, so putPref takes the putBoolean branch, matching
        // the Boolean default that isOkHttpProxy reads with.
        putPref(context, OKHTTP_PROXY_KEY, flag);
    }

    @NonNull
    public static Object getPref(@NonNull Context context, @NonNull String objkey,
            @NonNull Object valueDef) {
        // An empty key returns the default without opening the file.
        if (TextUtils.isEmpty(objkey)) {
            return valueDef;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        try {
            // The default's type decides which getter runs: a default of 0 reads an int and 0L
            // reads a long. If the key holds another type, SharedPreferences throws
            // ClassCastException, which the catch turns into the default; a Long 5 read with
            // default 0 therefore gives 0, not 5.
            if (valueDef instanceof String) {
                return sp.getString(objkey, (String) valueDef);
            } else if (valueDef instanceof Integer) {
                return sp.getInt(objkey, ((Integer) valueDef).intValue());
            } else if (valueDef instanceof Boolean) {
                return sp.getBoolean(objkey, ((Boolean) valueDef).booleanValue());
            } else if (valueDef instanceof Float) {
                return sp.getFloat(objkey, ((Float) valueDef).floatValue());
            } else if (valueDef instanceof Long) {
                // A default of any other type, such as a Double or a Set, matches no branch and is
                // returned as it is without reading the file.
                return sp.getLong(objkey, ((Long) valueDef).longValue());
            }
        } catch (Exception mfe) {
        }
        return valueDef;
    }

    public static Object getAppPref(@NonNull String objKey, @NonNull Object valueDef) {
        // When AppContextHelper.instance.getContext() returns null, the caller gets the default
        // back and no preferences are read.
        Context context = AppContextHelper.instance.getContext();
        if (context == null) {
            return valueDef;
        }
        return getPref(context, objKey, valueDef);

    }

    public static boolean isOkHttpProxy(@NonNull Context ctx) {
        // The cast to boolean unboxes without trouble because a Boolean default makes getPref
        // return a Boolean on every path, including the caught-exception path.
        boolean flag = (boolean) getPref(ctx, OKHTTP_PROXY_KEY, false);
        return flag;
    }

    public static void putPref(@NonNull Context context, @NonNull String objkey,
            @NonNull Object valueObj) {
        // An empty key is a no-op and opens no editor.
        if (TextUtils.isEmpty(objkey)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // The value's runtime type picks the editor method, the same five types that getPref
            // reads. Any other type puts nothing, and apply then commits an empty edit, leaving an
            // existing entry unchanged.
            if (valueObj instanceof String) {
                editor.putString(objkey, (String) valueObj);
            } else if (valueObj instanceof Integer) {
                editor.putInt(objkey, ((Integer) valueObj).intValue());
            } else if (valueObj instanceof Boolean) {
                editor.putBoolean(objkey, ((Boolean) valueObj).booleanValue());
            } else if (valueObj instanceof Float) {
                editor.putFloat(objkey, ((Float) valueObj).floatValue());
            } else if (valueObj instanceof Long) {
                editor.putLong(objkey, ((Long) valueObj).longValue());
            }
        } catch (Exception mfe) {
            // If a put throws, the key is marked for removal in the same edit, so the entry ends
            // up deleted rather than keeping its old value.
            editor.remove(objkey);
        }
        // apply updates the shared in-memory map before returning, so a following getPref sees the
        // new value at once, while the disk write finishes asynchronously and gives no result.
        editor.apply();
    }

    public static void putAppPref(@NonNull String objKey, @NonNull Object valueObj) {
        // Skips the write without error when AppContextHelper has no Context.
        Context context = AppContextHelper.instance.getContext();
        if (context == null) {
            return;
        }
        putPref(context, objKey, valueObj);
    }
}
