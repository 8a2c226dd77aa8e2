package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The screens' activity: an AppCompatActivity that can tell whether it is still alive (not
 * finishing and not destroyed), for callbacks that arrive late.
 */
open class BaseActivity : AppCompatActivity() {

    fun isAlive(): Boolean = !isFinishing && !isDestroyed

    fun isActivityAlive(): Boolean = isAlive()
}
