/*
 * Shows a bottom-anchored dialog that offers camera, album or cancel, and reports the choice to an
 * optional listener. A caller builds it with newInstance, chains setActionListener, then shows it.
 * onCreateView makes this fragment the click handler for the three text rows. onStart restyles the
 * dialog window, and onClick forwards the choice and closes the dialog.
 */
package com.obdario.verinland.page

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdario.verinland.R

class PhotonSelectBottomDialog :  DialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): PhotonSelectBottomDialog {
            return PhotonSelectBottomDialog()
        }
    }

    interface ActionListener {
        fun onCamera()
        fun onAbulm()
    }
    /**
     * Nullable and set only through setActionListener; if it is never set, taps still close the
     * dialog but nothing is reported.
     */
    private var mListener: ActionListener? = null

    private lateinit var photoNameRoot: View

    /**
     * Returns this so the call can be chained straight after newInstance.
     */
    fun setActionListener(listener: ActionListener): PhotonSelectBottomDialog {
        mListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        photoNameRoot = inflater.inflate(R.layout.fragment_photo_name_select_dialog, container, false)
        photoNameRoot.findViewById<TextView>(R.id.tvCamera).setOnClickListener(this)
        photoNameRoot.findViewById<TextView>(R.id.tvAbulm).setOnClickListener(this)
        photoNameRoot.findViewById<TextView>(R.id.tvCancleSelect).setOnClickListener(this)
        return photoNameRoot
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val decorView = window.decorView
                // On API 26 and up, bit 16 is ORed into the current flags, so flags that are
                // already set are kept.
                if (Build.VERSION.SDK_INT >= 26) {
                    var systemUiVisibility = decorView.systemUiVisibility
                    systemUiVisibility = systemUiVisibility or 16
                    decorView.systemUiVisibility = systemUiVisibility
                } else {
                    decorView.systemUiVisibility = decorView.systemUiVisibility
                }
                // The transparent background lets the inflated layout draw its own shape. The
                // sizes -1 and -2 are the platform's match-parent and wrap-content values, so the
                // window is full width and as tall as its content, and the gravity pins it to the
                // bottom of the screen.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(-1, -2)
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onClick(v: View?) {
        // The cancel row matches no branch, so tapping it only dismisses the dialog.
        when (v?.id) {
            R.id.tvCamera -> {
                mListener?.onCamera()
            }
            R.id.tvAbulm -> {
                mListener?.onAbulm()
            }
        }
        // Runs for every click; the state-loss variant avoids an exception when a click arrives
        // after the host has saved its state.
        dismissAllowingStateLoss()
    }
}
