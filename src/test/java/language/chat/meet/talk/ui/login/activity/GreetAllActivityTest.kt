/*
 * Checks greeting everyone from GreetAllActivity from start to finish. Ann signs in and logs in to
 * IM, and two users send her friend requests on the server. The activity lists exactly those two.
 * A click on wave-all then has to send each of them one custom IM message carrying the default
 * greeting and make them friends both on the server and in the local database. The activity must
 * then finish and start MainActivity.
 */
package language.chat.meet.talk.ui.login.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.tencent.TIMConversationType
import com.tencent.TIMCustomElem
import com.tencent.TIMManager
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule
import testing.Routes

/** Greeting all: the listed persons get the greeting on IM and the greet report on the server. */
@RunWith(RobolectricTestRunner::class)
class GreetAllActivityTest {
    @get:Rule val rule = AppServerRule()

    @Test
    fun waveToAllGreetsEachListedPerson() {
        // Clears IM conversations that earlier tests left in the process-wide manager.
        TIMManager.reset()
        IMHelper.getInstance().init(rule.app)
        val ann = rule.signIn("Ann")
        var login: String? = null
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { login = "error $i $s" }
            override fun onSuccess() { login = "ok" }
        })
        rule.await { login != null }
        // The sends after the click need a working IM login, so a failed login stops the test
        // here.
        assertEquals("ok", login)
        // two persons who said hello to Ann make up the list
        val store = rule.server.store()
        // Each new user requests Ann's friendship, which is what puts them in the greeting list.
        val others = listOf("Bob", "Cat").map { store.createUser(it, 2, 24).also { u -> store.requestFriend(u, ann) } }

        assertEquals(GreetAllActivity::class.java, Routes.destination("/app/greet_all"))
        val activity = Robolectric.buildActivity(GreetAllActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvRecommendList)
        // Waits for exactly two rows, one per requester.
        rule.await { list.adapter?.itemCount == 2 }

        activity.findViewById<View>(R.id.tvWaveAll).performClick()
        // The activity finishes after sending, so the per-person checks run only once it is
        // finishing.
        rule.await { activity.isFinishing }
        for (u in others) {
            val conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, u.identify)
            // Exactly one message per conversation, so the greeting went out once to each person.
            rule.await { conversation.getLastMsgs(10).size == 1 }
            // The custom element's bytes are JSON whose primaryText must equal the default_message
            // string.
            val sent = JSONObject(String((conversation.getLastMsgs(10)[0].getElement(0) as TIMCustomElem).data))
            assertEquals(activity.getString(R.string.default_message), sent.getString("primaryText"))
            assertTrue(store.areFriends(ann, u))
            assertNotNull(DbPersonHelper.queryFriendById(u.id))
        }
        // After greeting, the activity goes on to the main screen.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
