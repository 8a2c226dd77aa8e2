package base.core.app.stat

import android.app.Activity
import android.content.Context
import com.obdario.verinland.utils.BuglyHelper
import com.tencent.bugly.beta.Beta

/**
 * The stat provider's crash and upgrade tracker (Bugly, through BuglyHelper): init with the
 * activities that may show the upgrade dialog, caught exceptions, tagged log lines and the manual
 * upgrade check.
 */
object StatHelper {

    val tracker = Tracker()

    class Tracker {
        fun init(context: Context, autoInit: Boolean, list: ArrayList<Class<out Activity>>?) {
            BuglyHelper.init(context, autoInit, list)
        }

        fun reportException(context: Context, e: Throwable) {
            BuglyHelper.postException(context, e)
        }

        fun putTag(tag: String, value: String) {
            BuglyHelper.printLog(tag, value)
        }

        fun checkUpdate() {
            Beta.checkUpgrade()
        }
    }
}
