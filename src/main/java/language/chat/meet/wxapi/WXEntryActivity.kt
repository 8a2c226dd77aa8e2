package language.chat.meet.wxapi

import com.umeng.socialize.h.a.a

/**
 * Keep this name and wxapi package; all behavior is inherited from a.
 */
class WXEntryActivity : a()
