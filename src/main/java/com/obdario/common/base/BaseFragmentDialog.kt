/*
 * Base for full-screen dialog fragments. It sets a no-title style, gives the dialog window a
 * transparent background and translucent or full-screen bar flags, and lets the subclass adjust
 * them in initDialog. The content comes from initView, and the window is stretched to match its
 * parent on each start.
 */
package com.obdario.common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.obdario.common.R

abstract class BaseFragmentDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.WKDialogWithDimTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //初始化沉浸式模式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Translucent bar flags need KitKat, so older versions make the window full screen
            // instead.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        initDialog(dialog, window)
        return dialog
    }

    abstract fun initDialog(d: Dialog, window: Window)

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // This is done in onStart, when the dialog and its window exist. The dialog!! calls here
        // and in onCreateView require the fragment to be shown as a dialog.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super result is dropped; the subclass's initView supplies the content view.
        super.onCreateView(inflater, container, savedInstanceState)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return initView(inflater, container, savedInstanceState)
    }

    abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
}
