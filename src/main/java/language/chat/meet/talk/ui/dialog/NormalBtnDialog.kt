/*
 * Shows a non-cancelable confirm/cancel dialog with a title and a description. newInstance puts
 * both strings into the arguments, and onCreateView reads them back with !!, so every instance
 * must come from newInstance. Callers register a ButtonListener through setListener, and each
 * button calls its callback, if one is set, before dismissing. onCreateDialog removes the title
 * bar and makes the window background transparent.
 */
package language.chat.meet.talk.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import language.chat.meet.R
import language.chat.meet.talk.R as TalkR

internal class NormalBtnDialog : DialogFragment() {

    /**
     * Callbacks for the two buttons; each one runs before the dialog dismisses.
     */
    interface ButtonListener {
        fun onCancel()
        fun onConfirm()
    }


    /**
     * Kept only in this field and not in the arguments; while it is null the buttons just dismiss.
     */
    private var listener: ButtonListener? = null

    fun setListener(listener: ButtonListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off back-press and outside-touch dismissal, leaving the two buttons as the only
        // way to close the dialog.
        isCancelable = false
    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            // A transparent window background means only the inflated layout's own drawing shows,
            // not the default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_normal_btn, container, false)

        view?.let {

            view.findViewById<TextView>(TalkR.id.tvNormalConfirm)
                .setOnClickListener {
                    listener?.onConfirm()
                    dismissAllowingStateLoss()
                }

            view.findViewById<TextView>(TalkR.id.tvNormalCancel)
                .setOnClickListener {
                    listener?.onCancel()
                    dismissAllowingStateLoss()
                }
            view.findViewById<TextView>(TalkR.id.tvNormalTitle).run {
                text = arguments!!.getString(titleArg)
            }
            view.findViewById<TextView>(TalkR.id.tvNormalDesc).run {
                text = arguments!!.getString(descArg)
            }
        }

        return view
    }

    /**
     * Skips show() when the dialog is already visible, so repeated calls don't try to add the same
     * fragment again.
     */
    fun showIfNotVisible(fm: FragmentManager) {
        if (!this.isVisible)
            super.show(fm, "NormalBtnDialog")
    }

    companion object {
        const val titleArg = "ARG_TITLE"
        const val descArg = "ARG_DESC"

        fun newInstance(titleRes: String, descRes: String) = NormalBtnDialog().apply {
            val argument = Bundle().also {
                it.putString(titleArg, titleRes)
                it.putString(descArg, descRes)
            }
            arguments = argument
        }
    }

}
