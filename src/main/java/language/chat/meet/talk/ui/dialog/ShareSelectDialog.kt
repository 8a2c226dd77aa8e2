/*
 * Shows a bottom sheet with three share buttons. Each tap sets a share type on the given
 * ShareData, passes it to ShareEx.share and closes the sheet. Between showShareSelect and
 * dismissSelf, the sheet is held in bottomDialog.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Activity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obdario.common.provider.ShareEx
import com.obdario.common.provider.model.ShareData
import language.chat.meet.R

class ShareSelectDialog {
    companion object {
        fun newInstance(): ShareSelectDialog {
            return ShareSelectDialog()
        }
    }

    var bottomDialog:BottomSheetDialog? = null

    private fun dismissSelf() {
        bottomDialog?.dismiss()
        // Clearing the reference after dismissing drops the sheet, along with the activity it was
        // built with.
        bottomDialog = null
    }

    fun showShareSelect(activity: Activity, shareModel: ShareData) {
        bottomDialog = BottomSheetDialog(activity)
        bottomDialog?.setCancelable(true)
        bottomDialog?.setContentView(R.layout.dialog_share_select)
        // findViewById returns null when the layout lacks that id, and the ?.run blocks below then
        // leave that button unwired.
        val btnShareWeChat = bottomDialog?.findViewById<View>(R.id.btnShareWechat)
        val btnShareCircle = bottomDialog?.findViewById<View>(R.id.btnShareCircle)
        val btnShareLink = bottomDialog?.findViewById<View>(R.id.btnShareLink)

        btnShareWeChat?.run {
            setOnClickListener {
                // The three handlers differ only in the share type they set. The share call and
                // the dismissal are the same in each.
                shareModel.setShareType(2)
                ShareEx.share(activity, shareModel, null)
                dismissSelf()
            }
        }

        btnShareCircle?.run {
            setOnClickListener {
                shareModel.setShareType(3)
                ShareEx.share(activity, shareModel, null)
                dismissSelf()
            }
        }

        btnShareLink?.run {
            setOnClickListener {
                shareModel.setShareType(1)
                ShareEx.share(activity, shareModel, null)
                dismissSelf()
            }
        }

        bottomDialog?.show()
    }
}
