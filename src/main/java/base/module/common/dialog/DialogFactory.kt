/*
 * create() puts the three strings into the fragment's arguments under HintDialog's keys, and
 * HintDialog reads them back when it builds its view. Because they are kept in the arguments
 * bundle, the texts are still there if the system recreates the fragment. The caller shows the
 * returned fragment itself.
 */
package base.module.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import base.module.resources.R

/** Builds the app's simple hint dialogs: a title, a text and one button that closes it. */
object DialogFactory {

    fun create(title: String, desc: String, btn: String): DialogFragment {
        val dialog = HintDialog()
        dialog.arguments = Bundle().apply {
            putString(HintDialog.ARG_TITLE, title)
            putString(HintDialog.ARG_DESC, desc)
            putString(HintDialog.ARG_BTN, btn)
        }
        return dialog
    }

    class HintDialog : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val root = inflater.inflate(R.layout.dialog_hint, container, false)
            // If the arguments or any key are missing, that text comes out empty instead of
            // crashing.
            val args = arguments ?: Bundle()
            root.findViewById<TextView>(R.id.tvHintTitle).text = args.getString(ARG_TITLE, "")
            root.findViewById<TextView>(R.id.tvHintDesc).text = args.getString(ARG_DESC, "")
            root.findViewById<TextView>(R.id.btnHintOk).apply {
                text = args.getString(ARG_BTN, "")
                // Allowing state loss stops a tap made after state saving from throwing.
                setOnClickListener { dismissAllowingStateLoss() }
            }
            return root
        }

        /**
         * create() and onCreateView share these keys, so changing only one side leaves that text
         * empty.
         */
        companion object {
            const val ARG_TITLE = "title"
            const val ARG_DESC = "desc"
            const val ARG_BTN = "btn"
        }
    }
}
