/*
 * Shows the sender of a video special-area response with a call button and a close button.
 * onCreate fills the view straight from the local friend record when there is one; otherwise it
 * asks the server and fills the view when the answer comes. person holds whoever was shown, and
 * onClick uses it to open the chat with the video call action.
 */
package language.chat.meet.talk.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.util.RequestOptionsHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.PersonBean
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import org.json.JSONObject

/**
 * What a video special-area response opens (ImMessageProcessor, extra "id": the sender): the
 * sender, from the device's record or else the server, a call button that opens the chat to send
 * the video call, and a close.
 */
@Route(path = "/app/videospecialarea_dialog")
class VideoSpecialMsgDialog : BaseActivity(), View.OnClickListener {
    /**
     * Null until show runs, and the call button needs it.
     */
    private var person: PersonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_call_remind)
        findViewById<View>(TalkConstants.ResIds.close).setOnClickListener(this)
        findViewById<View>(TalkConstants.ResIds.callView).setOnClickListener(this)
        // A missing extra becomes an empty id, and both lookups then get that id.
        val id = intent.getStringExtra("id") ?: ""
        val stored = DbPersonHelper.queryFriendByIdentify(id)
        if (stored != null) {
            show(stored)
            return
        }
        // Both callbacks check isAlive() so that a late answer does not touch a closed screen. A
        // failed lookup closes the screen, while a reply without "data" leaves it open and empty.
        ObdarioRestClient.getInfoById(this, id, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                val data = jsonObject?.optJSONObject("data") ?: return
                if (isAlive()) show(PersonBean(data))
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                if (isAlive()) finish()
            }
        })
    }

    private fun show(p: PersonBean) {
        person = p
        findViewById<TextView>(TalkConstants.ResIds.titleView).text = p.showName
        findViewById<TextView>(TalkConstants.ResIds.msgView).setText(R.string.video_special_msg)
        Glide.with(this).load(p.pic).apply(RequestOptionsHelper.createErrorOptions())
            .into(findViewById<ImageView>(TalkConstants.ResIds.personImage))
    }

    override fun onClick(v: View) {
        if (v.id == TalkConstants.ResIds.callView) {
            // Before the person has loaded, a tap on call does nothing and the screen stays open;
            // every other tap reaches finish().
            val p = person ?: return
            ChatMessageActivity.startWithAction(this, p, ChatMessageActivity.ACTION_SEND_VIDEO_CALL, "VideoSpecialMsgDialog")
        }
        finish()
    }
}
