package com.obdario.common.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the plain AppCompat screens; isResume tells whether the screen is between onResume and
 * onPause, so late answers can be dropped while it is not shown.
 */
open class BaseFragmentActivity : AppCompatActivity() {
    var isResume: Boolean = false

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }
}
