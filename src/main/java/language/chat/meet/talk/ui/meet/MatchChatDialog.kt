/*
 * Shows a person's picture in a circle and their name, with accept and close buttons. Accept sends
 * a response over the match socket and waits: an error status or a timeout closes the screen. On
 * success the outcome is left to MatchSocketManager, which calls onMatched or onNoMatch on this
 * front screen. onMatched stores the person, opens the chat and closes; close cancels the request
 * and shuts at once.
 */
package language.chat.meet.talk.ui.meet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.http.websocket.WebSocketRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obdario.common.base.BaseFragmentActivity
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.model.PersonBean
import jp.wasabeef.glide.transformations.CropCircleTransformation
import language.chat.meet.talk.R
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import org.json.JSONObject

/**
 * A person asks over the match socket to chat now. Accepting answers the request (response), and
 * the socket's "matched" opens the chat with that person; closing cancels the request. A screen of
 * its own, shown as a dialog, so that MatchSocketManager knows it is open by the front screen's name.
 */
class MatchChatDialog : BaseFragmentActivity(), View.OnClickListener, IMatched {

    private lateinit var mPerson: PersonBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_match_chat)
        // A missing extra falls back to an empty PersonBean, so the screen still opens, and the
        // socket requests then carry that bean's pid.
        mPerson = intent.getParcelableExtra(ARG_PERSON) ?: PersonBean()
        Glide.with(this).load(mPerson.pic).apply(RequestOptions.bitmapTransform(CropCircleTransformation()))
            .into(findViewById<ImageView>(R.id.ivMatchChatPic))
        findViewById<TextView>(R.id.tvMatchChatName).text = getString(R.string.match_chat_title, mPerson.name)
        findViewById<View>(R.id.tvMatchChatAccept).setOnClickListener(this)
        findViewById<View>(R.id.ivMatchChatClose).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val listener = object : WebSocketRequest.SendListener {
            override fun onResponse(response: JSONObject) {
                // A status of 0 keeps the screen open to wait for the socket's matched or no_match
                // outcome.
                if (response.optInt("status") != 0) finish()
            }

            override fun onTimeout() {
                finish()
            }
        }
        when (v?.id) {
            R.id.tvMatchChatAccept -> {
                // Disabled so that a second tap cannot send a second response.
                v.isEnabled = false
                MatchSocketManager.sendResponse(mPerson.pid.toString(), listener)
            }
            R.id.ivMatchChatClose -> {
                // Finishes without waiting for the cancel's answer.
                MatchSocketManager.cancelRequest(mPerson.pid.toString(), listener)
                finish()
            }
        }
    }

    override fun onMatched(data: JSONObject?) {
        // The matched data, not the requesting person, is what gets stored and opened.
        val person = PersonBean(data)
        DbPersonHelper.updateFriend(person)
        ChatMessageActivity.openChatPage(this, person, "match_chat")
        finish()
    }

    override fun onNoMatch(data: JSONObject?) {
        finish()
    }

    companion object {
        private const val ARG_PERSON = "arg_person"

        fun show(activity: Activity, personBean: PersonBean) {
            val intent = Intent(activity, MatchChatDialog::class.java)
            intent.putExtra(ARG_PERSON, personBean)
            activity.startActivity(intent)
        }
    }
}
