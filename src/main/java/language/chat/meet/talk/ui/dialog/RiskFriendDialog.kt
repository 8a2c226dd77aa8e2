/*
 * Shows a risk-friend notice whose text comes from an HTML-formatted string resource, with a close
 * icon and a view_other button. Both views use this fragment as their click handler. That handler
 * dismisses the dialog, then hands clicks other than close to the optional listener passed to the
 * constructor.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseDialogFragment
import language.chat.meet.R
import language.chat.meet.talk.R as TalkR

internal class RiskFriendDialog(private val clickListener: View.OnClickListener? = null) :
    BaseDialogFragment(), View.OnClickListener {

    // Every click dismisses; clicks other than close are forwarded to the listener.
    override fun onClick(view: View?) {
        view?.let {
            // Dismisses before forwarding, so the listener runs after the dialog has started
            // closing.
            dismissAllowingStateLoss()
            if (it.id == R.id.close) return
            clickListener?.onClick(it)
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_risk_friend, container, false)
        val textView = view.findViewById<TextView>(TalkR.id.info)
        // Html.fromHtml turns the resource's markup into styled text instead of showing the tags.
        textView.text = Html.fromHtml(getString(R.string.risk_friend))
        view.findViewById<ImageView>(TalkR.id.close).setOnClickListener(this)
        view.findViewById<TextView>(TalkR.id.view_other).setOnClickListener(this)
        return view
    }

    override fun initDialog(dialog: Dialog, window: Window) {

    }
}
