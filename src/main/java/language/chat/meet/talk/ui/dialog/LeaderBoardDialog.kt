/*
 * Shows a dialog whose title and two text lines come from string resource ids. The static show()
 * stores the three ids in the fragment's arguments under the companion keys and shows the dialog
 * through the FragmentManager. initView later reads the ids back under those same keys and binds
 * them, so both sides must keep using the same keys. initDialog does nothing here.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.base.BaseDialogFragment
import language.chat.meet.R
import language.chat.meet.talk.R as TalkR

internal class LeaderBoardDialog : BaseDialogFragment() {

    override fun initDialog(d: Dialog, window: Window) {

    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_leader_board, container, false)
        // Without arguments the view is returned unbound, and the close button then has no click
        // handler.
        arguments?.let {
            val title = it.getInt(titleKey)
            val arg1 = it.getInt(arg1Key)
            val arg2 = it.getInt(arg2Key)
            view.findViewById<TextView>(TalkR.id.title).setText(title)
            view.findViewById<TextView>(TalkR.id.show_text_1).setText(arg1)
            view.findViewById<TextView>(TalkR.id.show_text_2).setText(arg2)
            // Close uses the dismiss that tolerates state loss, so it does not throw if the host's
            // state has already been saved.
            view.findViewById<ImageView>(TalkR.id.close).setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
        return view
    }

    companion object {

        val titleKey = "BUNDLE_TITLE"
        val arg1Key = "BUNDLE_INT_ARG1"
        val arg2Key = "BUNDLE_INT_ARG2"

        fun show(fm: FragmentManager, @StringRes title: Int, @StringRes arg1: Int, @StringRes arg2: Int) {
            val dialog = LeaderBoardDialog()
            val bundle = Bundle()
            bundle.putInt(titleKey, title)
            bundle.putInt(arg1Key, arg1)
            bundle.putInt(arg2Key, arg2)
            dialog.arguments = bundle
            dialog.show(fm, "LeaderBoardDialog")
        }

    }
}
