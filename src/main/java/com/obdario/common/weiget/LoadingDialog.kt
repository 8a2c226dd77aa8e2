/*
 * Shows the dialog_loading layout as a dialog fragment the user cannot cancel, on an untitled
 * window with a transparent background. onCreate turns off cancelling, onCreateDialog shapes the
 * window, onCreateView fills it, and show adds the fragment under the "loading" tag and commits it
 * at once.
 */
package com.obdario.common.weiget

import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.obdario.common.R

class LoadingDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_loading, container, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog!!.getWindow()
        // The title feature has to be requested before content is set on the dialog, and that
        // happens after this method returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)))
        }
        return dialog
    }

    /**
     * Skips the call while this instance is added, so repeated calls do not add it again under
     * the "loading" tag.
     */
    fun show(fm: FragmentManager) {
        if (!this.isVisible && !this.isAdded) {
            super.show(fm, "loading")
            // Running the transaction now makes isAdded true at once, so a second show call right
            // after this one is skipped.
            fm.executePendingTransactions()
        }
    }
}
