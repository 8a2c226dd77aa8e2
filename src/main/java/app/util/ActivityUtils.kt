/*
 * Null-tolerant helpers that find the FragmentActivity hosting a view and skip UI work on
 * activities that are finishing or destroyed. The toast extensions call isActivityDead first and
 * show a short toast only on a live activity. The ActivityUtils object forwards to the top-level
 * check.
 */
package app.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

fun findActivity(view: View?): FragmentActivity? {
    if (view == null) {
        return null
    }

    var context = view.context
    // A view's context can be a wrapper around the activity, so the loop unwraps baseContext step
    // by step. It returns null at the first context that is not a ContextWrapper.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }

    return null
}

@TargetApi(17)
fun isActivityDead(activity: Activity?): Boolean {
    if (activity == null) {
        return true
    }
    // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
    return if (Build.VERSION.SDK_INT >= 17) {
        activity.isDestroyed || activity.isFinishing
    } else {
        activity.isFinishing
    }
}

fun Activity?.showToastResource(resId: Int) {
    if (isActivityDead(this)) {
        return
    }
    // The !! cannot throw here, because isActivityDead returns true for a null activity.
    Toast.makeText(this!!, resId, Toast.LENGTH_SHORT).show()
}

fun Activity?.showToast(msg: String) {
    if (isActivityDead(this)) {
        return
    }
    Toast.makeText(this!!, msg, Toast.LENGTH_SHORT).show()
}

/** Lets callers reach the top-level helper as ActivityUtils.isActivityDead(...). */
object ActivityUtils {
    fun isActivityDead(activity: Activity?): Boolean = app.util.isActivityDead(activity)
}
