/*
 * Shows a bottom sheet of three share options for a YoMeShareModel, each of which calls
 * ShareUtils.share with the activity, a different integer code and the model, then closes the
 * sheet. It is a plain class rather than a fragment, holding the current BottomSheetDialog in a
 * field that dismissDialog clears.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Activity
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.view.View

import com.obdario.common.model.YoMeShareModel
import com.obdario.common.utils.ShareUtils

import language.chat.meet.talk.R

class ShareSelectBottomDialog {

    var bottomDialog: BottomSheetDialog? = null

    fun show(activity: Activity, shareModel: YoMeShareModel) {
        // A new sheet is built on each call, replacing any reference held from an earlier call.
        bottomDialog = BottomSheetDialog(activity)
        bottomDialog?.setCancelable(true)
        bottomDialog?.setContentView(R.layout.dialog_share_select)
        val btnShareWechat = bottomDialog?.findViewById<View>(R.id.btnShareWechat)
        val btnShareCircle = bottomDialog?.findViewById<View>(R.id.btnShareCircle)
        val btnShareLink = bottomDialog?.findViewById<View>(R.id.btnShareLink)

        btnShareWechat?.setOnClickListener {
            ShareUtils.share(activity, 2, shareModel)
            dismissDialog()
        }

        btnShareCircle?.setOnClickListener {
            ShareUtils.share(activity, 3, shareModel)
            dismissDialog()
        }

        btnShareLink?.setOnClickListener {
            ShareUtils.share(activity, 1, shareModel)
            dismissDialog()
        }

        bottomDialog?.show()
    }

    private fun dismissDialog() {
        bottomDialog?.dismiss()
        bottomDialog = null
    }

    companion object {
        fun newInstance(): ShareSelectBottomDialog {
            return ShareSelectBottomDialog()
        }
    }

}
