package app.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's router over ARouter: opens the page registered at a path, with the extras of an
 * optional Bundle. A non-activity context gets a new task (ARouter adds the flag). [Callback]
 * finishes the calling activity once the page has been started; `finish = true` does the same.
 */
object ActivityRouter {

    /** The router itself, for callers that write ActivityRouter.router.navigate(...). */
    val router: ActivityRouter
        get() = this

    fun navigate(context: Context, path: String, callback: NavigationCallback?) {
        ARouter.getInstance().build(path).navigation(context, callback)
    }

    fun navigate(context: Context, path: String, finish: Boolean) {
        navigate(context, path, null, finish)
    }

    @JvmOverloads
    fun navigate(context: Context, path: String, bundle: Bundle? = null, finish: Boolean = false) {
        val callback = if (finish && context is Activity) Callback(context) else null
        ARouter.getInstance().build(path).with(bundle).navigation(context, callback)
    }

    fun open(context: Context, path: String) {
        navigate(context, path)
    }

    /** Finishes [activity] when the page it asked for has been started. */
    class Callback(private val activity: Activity) : NavigationCallback {
        override fun onFound(postcard: Postcard?) {
        }

        override fun onLost(postcard: Postcard?) {
        }

        override fun onArrival(postcard: Postcard?) {
            activity.finish()
        }

        override fun onInterrupt(postcard: Postcard?) {
        }
    }
}
