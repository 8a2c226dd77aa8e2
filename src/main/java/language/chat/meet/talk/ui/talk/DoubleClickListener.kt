/*
 * Tells single taps from double taps on a view by timing each click against the previous one. A
 * double tap fires onSingleClick on its first click and then onDoubleClick on its second.
 */
package language.chat.meet.talk.ui.talk

import android.view.View

/**
 * 文件名：DoubleClickListener
 * 作用：双击事件监听
 */
abstract class DoubleClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0

    private val DOUBLE_CLICK_TIME_DELTA: Long = 300//milliseconds

    override fun onClick(v: View?) {
        val clickTime = System.currentTimeMillis()
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            onDoubleClick(v!!)
            // Clearing the stored time makes a third quick tap count as a new single click rather
            // than another double.
            lastClickTime = 0
            return
        } else {
            onSingleClick(v!!)
        }
        lastClickTime = clickTime
    }

    abstract fun onSingleClick(v: View)
    abstract fun onDoubleClick(v: View)

}
