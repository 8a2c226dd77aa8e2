/*
 * Shows a dialog pinned to the bottom of the screen with primary, secondary and cancel text
 * buttons. One click handler serves all three buttons: it forwards the first two to an optional
 * listener and then closes the dialog. Callers get an instance from createInstance and attach a
 * listener with the chainable setListener before showing it. onStart restyles the dialog's window
 * each time the dialog becomes visible.
 */
package com.obdario.verinland.page

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import base.core.app.R

class PhotoNameDialog : DialogFragment(), View.OnClickListener {

    /**
     * Cancel has no branch, so tapping it only closes the dialog, as does any tap while no
     * listener is set; dismissAllowingStateLoss still closes it after the host has saved its
     * state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.photo_name_secondary -> mListener?.onSecondaryClick()
            R.id.photo_name_primary -> mListener?.onPrimaryClick()
        }
        dismissAllowingStateLoss()
    }

    private lateinit var photoNameRoot: View
    private var mListener: PhotoNameDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        photoNameRoot = inflater.inflate(R.layout.photo_name_dialog, container, false)
        photoNameRoot.findViewById<TextView>(R.id.photo_name_secondary).setOnClickListener(this)
        photoNameRoot.findViewById<TextView>(R.id.photo_name_primary).setOnClickListener(this)
        photoNameRoot.findViewById<TextView>(R.id.photo_name_cancel).setOnClickListener(this)
        return photoNameRoot
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val decor = decorView
            val uiSetting = decor.systemUiVisibility
            // On API 26 and up, the light navigation bar flag is OR-ed into the current flags, so
            // any flags already set stay on.
            decor.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uiSetting or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                uiSetting
            }
            // A transparent background, full width, wrapped height and bottom gravity together lay
            // the content out as a sheet along the bottom edge.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Returns this, so the call can be chained straight onto createInstance().
     */
    fun setListener(listener: PhotoNameDialogListener): PhotoNameDialog {
        this.mListener = listener
        return this
    }

    companion object {
        fun createInstance(): PhotoNameDialog {
            return PhotoNameDialog()
        }
    }

    interface PhotoNameDialogListener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }
}
