package base.module.common.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Called when a page of a multi-step screen becomes visible. */
object PageVisibility {

    /** The soft keyboard an earlier page left open is closed. */
    fun onVisible(activity: Activity) {
        val focus = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
