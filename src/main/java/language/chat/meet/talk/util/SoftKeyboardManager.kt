/*
 * Detects the soft keyboard opening and closing from layout changes of a root view and tells
 * registered listeners. It registers itself as a global layout listener on construction. Each
 * layout pass compares the root height with the visible window frame and notifies listeners only
 * when the stored open flag changes, recording the keyboard height when it opens.
 */
package language.chat.meet.talk.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyboardManager @JvmOverloads constructor(private var activityRootView: View, private var isSoftKeyboardOpened: Boolean = false) : ViewTreeObserver.OnGlobalLayoutListener {
    var lastSoftKeyboardHeightInPx = 0
        private set

    private var listeners = ArrayList<ISofyKeyboardStateListener>()

    interface ISofyKeyboardStateListener {
        fun onSoftKeyboardOpened(heightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        activityRootView.getWindowVisibleDisplayFrame(r)
        // The keyboard counts as open when it hides more than a third of the root view
        val heightDiff = (activityRootView.rootView.height
                - (r.bottom - r.top))
        // Example: a 1920 px root and a 1100 px visible frame give an 820 px difference, over the
        // 640 px threshold, so the keyboard counts as open with height 820. A difference exactly
        // at the threshold changes nothing.
        val recomendedMinimumSoftKeyboardHeight = activityRootView.rootView.height / 3
        if (!isSoftKeyboardOpened && heightDiff > recomendedMinimumSoftKeyboardHeight) {
            isSoftKeyboardOpened = true
            notifyOnSoftKeyboardOpened(heightDiff)
        } else if (isSoftKeyboardOpened && heightDiff < recomendedMinimumSoftKeyboardHeight) {
            isSoftKeyboardOpened = false
            notifyOnSoftKeyboardClosed()
        }

    }

    /**
     * Lets the caller resync the flag; the next layout pass then notifies only if the measured
     * state differs from it.
     */
    fun setIsSoftKeyboardOpened(opened: Boolean) {
        this.isSoftKeyboardOpened = opened
    }

    fun isSoftKeyboardOpened(): Boolean {
        return isSoftKeyboardOpened
    }

    fun addSoftKeyboardStateListener(listener: ISofyKeyboardStateListener) {
        listeners.add(listener)
    }

    fun removeSoftKeyboardStateListener(listener: ISofyKeyboardStateListener) {
        listeners.remove(listener)
    }

    private fun notifyOnSoftKeyboardOpened(keyboardHeightInPx: Int) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx

        for (listener in listeners) {
            listener?.onSoftKeyboardOpened(keyboardHeightInPx)
        }
    }

    private fun notifyOnSoftKeyboardClosed() {
        for (listener in listeners) {
            listener?.onSoftKeyboardClosed()
        }
    }
}
