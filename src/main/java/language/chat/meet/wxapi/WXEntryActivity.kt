package language.chat.meet.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * Keep this name and wxapi package; all behavior is inherited from WXCallbackActivity.
 */
class WXEntryActivity : WXCallbackActivity()
