/*
 * Constants for the IM SDK login: the app and account identifiers, a country code, a language
 * code, a timeout of 10 * 1000, and the default conversation and friend-allow types.
 */
package com.obdario.common.im.constant;

import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;

public class Constant {

    public static final int SDK_APPID = 1400153604;
    public static final int ACCOUNT_TYPE = 36862;
    public static final String COUNTRY_CODE = "86";
    public static final int LANGUAGE_CODE = 0x0804;
    public static final int TIMEOUT = 10 * 1000;
    public static TIMConversationType C2C = TIMConversationType.C2C;
    public static TIMFriendAllowType ALLOW_TYPE = TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY;
}
