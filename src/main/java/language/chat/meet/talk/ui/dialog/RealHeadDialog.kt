package language.chat.meet.talk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import language.chat.meet.R

/**
 * Tells the user what failed the review (VerifyManager): the head picture, the name (scene 6) or
 * both (scene 7). The scene is where it was asked for (0 the main page, 5 a say-hi or like).
 */
class RealHeadDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val scene = arguments?.getInt(ARG_SCENE, 0) ?: 0
        val message = when (scene) {
            SCENE_NAME -> R.string.real_head_desc_name
            SCENE_HEAD_AND_NAME -> R.string.real_head_desc_head_and_name
            else -> R.string.real_head_desc_head
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.real_head_title)
            .setMessage(message)
            .setPositiveButton(R.string.real_head_btn, null)
            .create()
    }

    companion object {
        private const val ARG_SCENE = "scene"
        const val TAG = "real_head_dialog"
        const val SCENE_NAME = 6
        const val SCENE_HEAD_AND_NAME = 7

        fun show(activity: Activity, scene: Int) {
            val fragmentActivity = activity as? FragmentActivity ?: return
            if (fragmentActivity.isFinishing) return
            val dialog = RealHeadDialog()
            dialog.arguments = Bundle().apply { putInt(ARG_SCENE, scene) }
            dialog.show(fragmentActivity.supportFragmentManager, TAG)
        }
    }
}
