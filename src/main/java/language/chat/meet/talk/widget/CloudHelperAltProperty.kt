/*
 * Exposes a panel's mTRTCCloudHelper as a bound mutable property reference, with get and set
 * forwarded to the panel it was built with.
 */
package language.chat.meet.talk.widget

import app.call.action.TrtcCloudHelper
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CloudHelperAltProperty(
    panel: TrtcCallPanel,
) : MutablePropertyReference0Impl(
    panel,
    TrtcCallPanel::class.java,
    "mTRTCCloudHelper",
    "getMTRTCCloudHelper()Lcom/obdario/common/helper/TRTCCloudHelper;",
    0
) {
    override fun get(): Any? = (receiver as TrtcCallPanel).mTRTCCloudHelper
    /**
     * The value must be a non-null TrtcCloudHelper, or the cast throws.
     */
    override fun set(value: Any?) { (receiver as TrtcCallPanel).mTRTCCloudHelper = value as TrtcCloudHelper }
}
