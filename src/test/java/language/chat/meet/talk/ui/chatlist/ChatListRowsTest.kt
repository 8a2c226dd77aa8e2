package language.chat.meet.talk.ui.chatlist

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.callback.PersonListListener
import app.im.conversation.ConversationManager
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.PersonStatusHelper
import com.tencent.TIMManager
import language.chat.meet.R
import language.chat.meet.talk.ui.chatlist.adapter.ApplyListAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.junit.Rule
import testing.AppServerRule

/** The chat list's rows as ConversationManager fills them when a message comes in. */
@RunWith(RobolectricTestRunner::class)
class ChatListRowsTest {
    @get:Rule val rule = AppServerRule()

    @Test
    fun incomingMessageShowsInTheListWithItsUnreadCount() {
        TIMManager.reset()
        ConversationManager.clear()
        IMHelper.getInstance().init(rule.app)
        val me = rule.signIn("Ann")
        var login: String? = null
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { login = "error $i $s" }
            override fun onSuccess() { login = "ok" }
        })
        rule.await { login != null }
        assertEquals("ok", login)
        val bob = rule.server.store().createUser("Bob", 1, 26)
        DbPersonHelper.updateFriend(PersonBean(JSONObject().put("uid", bob.id).put("identify", bob.identify)
            .put("name", "Bob").put("relation", PersonStatusHelper.FLAG_FRIEND)))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ApplyListAdapter(activity, ArrayList(), "PAGE_CHAT_FRAGMENT")
        list.adapter = adapter
        activity.setContentView(list)
        ConversationManager.setRefreshCallback(object : PersonListListener {
            override fun onPersonsReceived(personBeans: ArrayList<PersonBean>) {
                // the list's rows: the three entries (apply, say-hi, title), then the conversations
                val rows = ArrayList<PersonBean>()
                rows.add(PersonBean().apply { layoutType = 2 })
                rows.add(PersonBean().apply { layoutType = 3 })
                rows.add(PersonBean().apply { layoutType = 1 })
                rows.addAll(personBeans)
                adapter.setItems(rows)
            }
        })

        TIMManager.deliver(bob.identify, me.identify, CustomTextMessage("Hi Ann").buildMessage()!!.timMessage)
        rule.await { adapter.items.size == 4 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)

        val row = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("Bob", row.findViewById<TextView>(R.id.tvChatName).text.toString())
        assertEquals("Hi Ann", row.findViewById<TextView>(R.id.tvChatMsg).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.tvChatUnread).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.tvChatUnread).visibility)
        assertEquals(bob.identify, (row.findViewById<View>(R.id.rl_chat_layout).tag as PersonBean).identify)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_chat_apply)!!
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_chat_sayhi)!!
    }
}
