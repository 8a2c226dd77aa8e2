/*
 * Defines a flat set of string constants, grouped by blank lines into clusters that share a prefix
 * such as PAGE_, TALKS_, CARD_, MEET_, CHAT_ or USER_. In most of them the value is the constant's
 * name in lower case. Nothing here computes or keeps state; callers only read the values. Because
 * each member is a const val, the compiler copies the string into each calling site, so a changed
 * value only reaches code that is recompiled.
 */
package com.obdario.common.utils

/**
 * Has no instance members, since every value sits on the companion object, so code reads
 * StatConst.NAME without creating an instance.
 */
class StatConst {
    /**
     * Kotlin emits each const val in this companion as a static final String field on StatConst
     * itself, so Java callers can also write StatConst.NAME directly.
     */
    companion object {
        /**
         * Values starting with page_ carry the page name in the string itself. For example,
         * PAGE_LANGUAGE_SET holds "page_language_set". Whatever consumes these sees only that
         * string, not the constant's name.
         */
        const val PAGE_LANGUAGE_SET = "page_language_set"
        const val PAGE_PHOTO_NAME = "page_photo_name"
        const val PAGE_GENDER_AGE = "page_gender_age"
        const val PAGE_LANGUAGE_LIST = "page_language_list"
        const val PAGE_FIND_LIKE_PRE = "page_find_like_pre"
        const val USER_SELECT_AGE = "user_select_age"
        const val LOGIN_AGE_GO_LANGUAGE = "login_age_go_language"

        /**
         * The TALKS_ constants below end in _NUM, and their values keep that suffix, so any exact
         * comparison against these strings must include it.
         */
        const val PAGE_MAIN_MESSAGE = "page_main_message"
        const val TALKS_OPEN_FILTER_PAGE_NUM = "talks_open_filter_page_num"
        const val TALKS_FILTER_SURE_CLICK_NUM = "talks_filter_sure_click_num"
        const val TALKS_FILTER_VIP_CLICK_NUM = "talks_filter_vip_click_num"
        const val TALKS_GREET_CLICK_NUM = "talks_greet_click_num"
        const val TALKS_OPEN_CHAT_PAGE_NUM = "talks_open_chat_page_num"

        /**
         * PAGE_FIND_LIKE differs from PAGE_FIND_LIKE_PRE only by the trailing "_pre", so a prefix
         * match on "page_find_like" would catch both values.
         */
        const val PAGE_FIND_LIKE = "page_find_like"
        const val LIKE_FILTER_SELECT_COUNTRY = "like_filter_select_country"//筛选国家
        const val LIKE_FILTER_SELECT_GENDER = "like_filter_select_gender"//筛选性别
        const val LIKE_FILTER_SELECT_AGE = "like_filter_select_age"//筛选年龄
        const val LIKE_FILTER_SELECT_LANGUAGE = "like_filter_select_language"//筛选语言
        const val LIKE_FILTER_SAY_HI = "like_filter_say_hi"//打招呼
        const val LIKE_FILTER_SKIP_WAIT = "like_filter_skip_wait"//跳过等待
        const val LIKE_FILTER_GO_CHAT = "like_filter_go_chat"//去聊天

        const val VIP_PAY_STATE_BACK = "vip_pay_state_back"
        const val USER_OPEN_VIP_PAGE_NUM = "user_open_vip_page_num"
        /**
         * The three CARD_SWIPE_ values differ only in the direction word (right, left, top), which
         * keeps the cases apart only when compared by exact value.
         */
        const val CARD_SWIPE_RIGHT = "card_swipe_right"
        const val CARD_SWIPE_LEFT = "card_swipe_left"
        const val CARD_SWIPE_TOP = "card_swipe_top"
        const val CARD_CLICK_LOVE = "card_click_love"
        const val CARD_CLICK_SWIPE = "card_click_swipe"
        const val CARD_REWIND = "card_rewind"
        const val CARD_SAY_HI = "card_say_hi"

        const val MAIN_CLICK_USER_ITEM = "main_click_user_item"


        const val PAGE_HEAD_CHECK = "page_head_check"
        const val HEAD_CHECK_UPLOAD_HEAD = "head_check_upload_head"
        const val HEAD_CHECK_SWIPE_SHOW = "head_check_swipe_show"
        const val HEAD_CHECK_MAIN_SHOW = "head_check_main_show"

        /**
         * Dialog and full-page variants run side by side. PAGE_DIALOG_VIP_PAY pairs with
         * PAGE_VIP_PAY, and VIP_DIALOG_PAY_SUCCESS pairs with VIP_PAY_SUCCESS. Each set has its
         * own _from_page value.
         */
        const val PAGE_DIALOG_VIP_PAY = "page_dialog_vip_pay"
        const val PAGE_DIALOG_VIP_PAY_FROM_PAGE = "page_dialog_vip_pay_from_page"
        const val VIP_DIALOG_PAY_SUCCESS = "vip_dialog_pay_success"


        const val PAGE_VIP_PAY = "page_vip_pay"
        const val PAGE_VIP_PAY_FROM_PAGE = "page_vip_pay_from_page"
        const val VIP_PAY_SUCCESS = "vip_pay_success"


        const val MAIN_CHANGE_REFRESH = "main_change_refresh"
        const val MAIN_C2C_BTN = "main_c2c_btn"
        const val MAIN_C2C_BTN_GO_VIP = "main_c2c_btn_go_vip"

        /**
         * Page values (PAGE_MEET_START, PAGE_MEET_LOADING, PAGE_MEET_RESULT) are interleaved with
         * the MEET_ action values in this one cluster.
         */
        const val PAGE_MEET_START = "page_meet_start"
        const val MEET_BTN_MEET = "meet_btn_meet"
        const val PAGE_MEET_LOADING = "page_meet_loading"
        const val MEET_CANCEL_MEETING = "meet_cancel_meeting"
        const val MEET_NUMBER_DONE_GO_VIP = "meet_number_done_go_vip"
        const val PAGE_MEET_RESULT = "page_meet_result"
        const val MEET_RESULT_OK = "meet_result_ok"
        const val MEET_GIVE_UP_RESULT = "meet_give_up_result"

        const val PAGE_CHAT_TRANSLATE_SELECT_LANUGAUE = "page_chat_translate_select_lanugaue"
        const val CHAT_TRANSLATE_SAVE_LANGUAGE = "chat_translate_save_language"
        const val MEET_FILTER_DIALOG_SHOW = "meet_filter_dialog_show"
        const val MEET_GENDER_SELECT = "meet_gender_select"

        /**
         * CHAT_PAGE_FROM_PAGE follows the same _from_page naming used for the two VIP pay pages
         * above.
         */
        const val CHAT_PAGE = "chat_page"
        const val CHAT_PAGE_FROM_PAGE = "chat_page_from_page"

        /**
         * Several constants across the file end in _ERROR_AND_REASON, including ones for chat
         * sending and login, and their values repeat that suffix.
         */
        const val TALKS_IM_LOGIN_ERROR_AND_REASON = "talks_im_login_error_and_reason"

        const val CHAT_SEND_CAMERA_NUM = "chat_send_camera_num"
        const val CHAT_SEND_PHOTO_NUM = "chat_send_photo_num"
        const val CHAT_MINE_MESSAGE_TRANSLATE = "chat_mine_message_translate"
        const val CHAT_RECEIVE_MESSAGE_TRANSLATE_NUM = "chat_receive_message_translate_num"
        const val CHAT_RECEIVE_MESSAGE_EDIT_NUM = "chat_receive_message_edit_num"
        const val CHAT_SENSITIVE_WORD = "chat_sensitive_word"
        const val CHAT_DIRTY_WORD = "chat_dirty_word"

        /**
         * LOGIN_GREET_ALL_PAGE and LOGIN_GREET_ALL_CLICK_NUM share the "login_greet_all" prefix
         * and differ by the page or click-count ending.
         */
        const val LOGIN_GREET_ALL_PAGE = "login_greet_all_page"
        const val LOGIN_GREET_ALL_CLICK_NUM = "login_greet_all_click_num"
        const val LOGIN_NATIVE_SELECT_PAGE = "login_native_select_page"
        const val LOGIN_TARGET_SELECT_PAGE = "login_target_select_page"

        const val LOGIN_FACEBOOK_ERROR_AND_REASON = "login_facebook_error_and_reason"
        const val LOGIN_GOOGLE_ERROR_AND_REASON = "login_facebook_error_and_reason"

        const val PAGE_BEAUTY_LIST = "page_beauty_list"
        const val PAGE_BEAUTY_IMAGE = "page_beauty_image"
        const val BEAUTY_IMAGE_JUMP_PAY = "beauty_image_jump_pay"

        const val PAGE_SWIPE_CARD = "page_swipe_card"
        const val GLOBAL_SAY_HI = "global_say_hi"

        const val PAGE_MAIN_CHAT = "page_main_chat"
        const val PAGE_MAIN_MINE = "page_main_mine"
        /**
         * PURCHASED_USER is upper case and identical to its constant name, unlike the lower-case
         * pattern used by most of the file; string comparison is case-sensitive, so the exact
         * casing matters.
         */
        const val PURCHASED_USER = "PURCHASED_USER"

        const val USER_LABEL_PAGE = "user_label_page"
        const val PAGE_FRIEND_REQUEST = "page_friend_request"
        const val USER_FRIEND_PAGE = "user_friend_page"
        /**
         * The three USER_VIP_ values differ only by the middle word (share, month, forever).
         */
        const val USER_VIP_SHARE_NUM = "user_vip_share_num"
        const val USER_VIP_MONTH_NUM = "user_vip_month_num"
        const val USER_VIP_FOREVER_NUM = "user_vip_forever_num"

        const val USER_EDIT_INFO_PAGE = "user_edit_info_page"
        const val MY_EDIT_USER_INFO = "my_edit_user_info"

        const val USER_PAGE = "user_page"
        const val MY_SETTING_ITEM_CLICK = "my_setting_item_click"

        const val MY_TARGET_LANGUAGE = "my_target_language"
        const val USER_EDIT_TARGET_LANGUAGE_PAGE = "user_edit_target_language_page"

        const val PAGE_MY_FRIEND = "page_my_friend"
        const val MY_FRIEND_ITEM_CLICK = "my_friend_item_click"
        const val MY_NATIVE_LANGUAGE = "my_native_language"
        /**
         * USER_FRIEND_DELETE_SURE_NUM extends USER_FRIEND_DELETE_NUM with "_sure", so a prefix
         * match on the shorter value also matches the longer one.
         */
        const val USER_FRIEND_DELETE_NUM = "user_friend_delete_num"
        const val USER_FRIEND_DELETE_SURE_NUM = "user_friend_delete_sure_num"

        const val MY_CLICK_TAG_ITEM = "my_click_tag_item"
        const val USER_INFO_DONE_GO_MAIN = "user_info_done_go_main"

        const val USER_NAME_PHOTO_DONE = "user_name_photo_done"
        const val CHAT_TRANSLATE_PAGE = "chat_translate_page"
        const val CHAT_TRANSLATE_SWITCH = "chat_translate_switch"
        const val CHAT_TRANSLATE_LANUGAUE_CLICK = "chat_translate_language_click"

        const val CHAT_TRANSLATE_CLEAR_TXT = "chat_translate_clear_txt"  //翻译清除输入框的文字

        const val TRANSLATEED_MAX_TIMES_NEED_PAY = "TRANSLATEED_MAX_TIMES_NEED_PAY"

        /**
         * FIND_LIKE_PRE_RESET and FIND_LIKE_PRE_OK share the "find_like_pre" stem with
         * PAGE_FIND_LIKE_PRE and differ only by their endings.
         */
        const val FIND_LIKE_PRE_RESET = "find_like_pre_reset"
        const val FIND_LIKE_PRE_OK = "find_like_pre_ok"
        const val CHAT_DELETE_MSG = "chat_delete_msg"
        const val CHAT_TRANSLATE_VIP_CLICK_NUM = "chat_translate_vip_click_num"
        const val CHAT_TRANSLATE_INPUT_CLICK = "chat_translate_input_click"
        const val CHAT_SEND_MESSAGE_TRANSLATE_NUM = "chat_send_message_translate_num"
        const val CHAT_SEND_MESSAGE_ERROR_AND_REASON = "chat_send_message_error_and_reason"
        const val USER_EDIT_NATIVE_LANGUAGE_PAGE = "user_edit_native_language_page"

        /**
         * SHARE_GET_VIP_DIALOG_SHOW and SHARE_GET_VIP_OK share the "share_get_vip" stem. The
         * SHARE_SELECT_ values that follow name one share choice each.
         */
        const val SHARE_GET_VIP_DIALOG_SHOW = "share_get_vip_dialog_show"

        const val SHARE_GET_VIP_OK = "share_get_vip_ok"
        const val SHARE_SELECT_LINK_COPY = "share_select_link_copy"
        const val SHARE_SELECT_WECHAT = "share_select_wechat"
        const val SHARE_SELECT_CIRCLE = "share_select_circle"

        const val MINE_SHARE_VIP_CLICK = "mine_share_vip_click"
        /**
         * The RENEWAL_ values split into a remind-again pair (show and ok) and a separate
         * pay-dialog show value.
         */
        const val RENEWAL_REMIND_AGAIN_SHOW = "renewal_remind_again_show"
        const val RENEWAL_REMIND_AGAIN_OK = "renewal_remind_again_ok"
        const val RENEWAL_PAY_DIALOG_SHOW = "renewal_pay_dialog_show"

        const val MY_SHARE_ITEM_CLICK = "MY_SHARE_ITEM_CLICK"

        /**
         * LOGIN_CUSTOM_SUCCESS and LOGIN_CUSTOM_FAIL form an upper-case success/fail pair. The
         * same split appears in lower case for the UPLOAD_USER_PHOTO_ values below.
         */
        const val LOGIN_CUSTOM_SUCCESS = "LOGIN_CUSTOM_SUCCESS"
        const val LOGIN_CUSTOM_FAIL = "LOGIN_CUSTOM_FAIL"

        /**
         * REQUEST_REGISTER_CODE_AGAIN extends REQUEST_REGISTER_CODE with "_again", so a prefix
         * match on the first value also matches the second.
         */
        const val REQUEST_REGISTER_CODE = "request_register_code"
        const val REQUEST_REGISTER_CODE_AGAIN = "request_register_code_again"
        const val PHONE_LOGIN_OR_REG = "phone_login_or_reg"
        const val PAGE_USER_PHONE_LOGIN = "page_user_phone_login"

        const val UPLOAD_USER_PHOTO = "upload_user_photo"
        const val UPLOAD_USER_PHOTO_SUCCESS = "upload_user_photo_success"
        const val UPLOAD_USER_PHOTO_FAIL = "upload_user_photo_fail"


        const val LOGIN_BTTOM_CLICK_NUM = "login_bottom_click_num"
        const val LOGIN_BTTOM_GOOGLE_CLICK_NUM = "login_bttom_google_click_num"

        const val STAT_PAY_STATUS_WITH_PARAMS = "STAT_PAY_STATUS_WITH_PARAMS"


        /**
         * STAT_PAY_STATUS_WITH_PARAMS and these two ad values are the only constants whose names
         * and values begin with STAT_.
         */
        const val STAT_NATIVE_AD_IMPRESSIONS = "STAT_NATIVE_AD_IMPRESSIONS"
        const val STAT_NATIVE_AD_CLICK = "STAT_NATIVE_AD_CLICK"
    }
}
