package base.kit.common.util

import android.app.Activity
import android.widget.Toast
import base.kit.app.R

/** Tells the user that a greeting is on its way (the debug page's greeting). */
class GreetingHelper private constructor() {

    fun showHint(activity: Activity) {
        Toast.makeText(activity, R.string.greeting_hint, Toast.LENGTH_SHORT).show()
    }

    companion object {
        val instance: GreetingHelper by lazy { GreetingHelper() }
    }
}
