/*
 * Shows a one-button alert about the review of the profile photo, with the message chosen by a
 * type passed in the fragment's arguments. showDialog is the entry point: it packs the type into
 * the arguments and shows the fragment under TAG.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import language.chat.meet.R

/**
 * Tells the user that the profile photo failed the review (HeadCheckUtils). Type 1 is the prompt
 * of the main page, type 2 the one before sliding.
 */
class HeadUnqualifiedDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument counts as type 1, and any type other than 2 gets the main page
        // message.
        val type = arguments?.getInt(ARG_TYPE, 1) ?: 1
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.head_unqualified_title)
            .setMessage(if (type == 2) R.string.head_unqualified_desc_sliding else R.string.head_unqualified_desc_main)
            .setPositiveButton(R.string.head_unqualified_btn, null)
            .create()
    }

    companion object {
        private const val ARG_TYPE = "type"
        const val TAG = "head_unqualified_dialog"

        fun showDialog(activity: Activity, type: Int) {
            // Does nothing when the activity cannot host fragments or is already finishing.
            val fragmentActivity = activity as? FragmentActivity ?: return
            if (fragmentActivity.isFinishing) return
            val dialog = HeadUnqualifiedDialog()
            dialog.arguments = Bundle().apply { putInt(ARG_TYPE, type) }
            dialog.show(fragmentActivity.supportFragmentManager, TAG)
        }
    }
}
