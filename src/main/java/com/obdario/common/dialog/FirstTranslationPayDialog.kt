/*
 * Shows a pay prompt whose hint states a number of free online translations read from stored
 * preferences. One click listener serves both the close icon and the pay button, so either tap
 * dismisses the dialog, and the pay button first opens the pay page with a source tag.
 */
package com.obdario.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.obdario.common.R
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.BaseFragmentDialog
import com.obdario.common.utils.Preferences

class FirstTranslationPayDialog : BaseFragmentDialog() {
    override fun initDialog(d: Dialog, window: Window) {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_translation_pay, container, false)
        // Both buttons share this listener. The id check picks out the pay button, and the dismiss
        // below runs after every click.
        val listener = object: View.OnClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.btnGoPay -> {
                        PageRouter.openPayPage(activity!!, "first_translation_dialog")
                    }
                }
                this@FirstTranslationPayDialog.dismissAllowingStateLoss()
            }

        }
        val ivClose = view!!.findViewById<ImageView>(R.id.ivDialogClose)
        ivClose.setOnClickListener(listener)
        val btnOk = view.findViewById<FrameLayout>(R.id.btnGoPay)
        btnOk.setOnClickListener(listener)

        // Falls back to 30 when nothing is stored, so the hint then reads 30 free translations.
        val freeNum = Preferences.getParam(activity!!, "ONLINE_TRANSLATE_NUM", 30) as Int
        val tvHint = view.findViewById<TextView>(R.id.tvTranslationHint)
        tvHint.text = getString(R.string.first_dialog_translation_txt, freeNum)
        return view
    }

}
