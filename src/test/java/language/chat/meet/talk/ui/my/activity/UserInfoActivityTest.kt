/*
 * Opens UserInfoActivity either by following the me tab's edit icon or from an Intent that carries
 * a PersonInfoBean built by profileOf. Each test waits for the server-backed load to hide
 * progressView, then checks the name, age, main button text and transfer view. The main button's
 * text depends on whose profile is shown and on the relation passed in: edit for the user's own
 * profile, start chat for another person, and the blacklist label for relation 128. Without the
 * person extra, the activity finishes right after setup.
 */
package language.chat.meet.talk.ui.my.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.call.action.PersonRepository
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.model.PersonBean
import com.obdario.common.model.PersonInfoBean
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import language.chat.meet.talk.widget.dialog.TwoButtonDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule

/** The profile page: the user's own (from the me tab) and another person's, loaded from the server. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    @get:Rule val rule = AppServerRule()

    /**
     * The uid is sent as a string although store ids are Int. The relation defaults to 0, with no
     * bits set.
     */
    private fun profileOf(uid: Int, identify: String, relation: Int = 0): Intent =
        Intent(rule.app, UserInfoActivity::class.java).putExtra(UserInfoActivity.ARG_PERSON_BEAN, PersonInfoBean().apply {
            this.uid = uid.toString()
            this.identify = identify
            this.relation = relation
        })

    @Test
    fun meTabOpensTheUsersOwnProfileWithTheEditButton() {
        rule.signIn("Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 2)).setup().get()
        main.findViewById<View>(R.id.ivMyEdit).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, intent.component!!.className)

        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()
        rule.await { profile.findViewById<View>(R.id.progressView).visibility == View.GONE }
        assertEquals("Ann", profile.findViewById<TextView>(R.id.user_name).text.toString())
        val button = profile.findViewById<TextView>(R.id.btn_start_chat)
        assertEquals(profile.getString(R.string.edit_info_btn), button.text.toString())
        assertEquals(View.GONE, profile.findViewById<View>(R.id.tvTransfer).visibility)

        // the button opens the profile editor
        button.performClick()
        val edit = shadowOf(profile).nextStartedActivity
        assertEquals(InfoEditActivity::class.java.name, edit.component!!.className)
        // Building the editor only checks that the Intent from the button opens it without
        // throwing.
        Robolectric.buildActivity(InfoEditActivity::class.java, edit).setup()
    }

    @Test
    fun withoutThePersonTheProfileFinishes() {
        rule.signIn("Ann")
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java,
            Intent(rule.app, UserInfoActivity::class.java)).setup().get()
        // There is no ARG_PERSON_BEAN extra, so the page gives up during setup.
        assertTrue(profile.isFinishing)
    }

    @Test
    fun anotherPersonsProfileIsFilledFromTheServer() {
        rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 26)
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, profileOf(bob.id, bob.identify)).setup().get()

        // The name and the hidden progress view are awaited separately, because the name can show
        // before loading finishes.
        rule.await { profile.findViewById<TextView>(R.id.user_name).text.toString() == "Bob" }
        rule.await { profile.findViewById<View>(R.id.progressView).visibility == View.GONE }
        assertEquals("26", profile.findViewById<TextView>(R.id.tvAge).text.toString())
        assertEquals(profile.getString(R.string.start_chat), profile.findViewById<TextView>(R.id.btn_start_chat).text.toString())
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.tvTransfer).visibility)
    }

    @Test
    fun aBlacklistedPersonIsTakenOffTheBlacklist() {
        val ann = rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 26)
        rule.server.store().block(ann, bob)
        // The local person record gets the same relation bit as the Intent, so the page and the
        // local repository start in agreement.
        DbPersonHelper.updateFriend(PersonBean(JSONObject().put("uid", bob.id).put("identify", bob.identify)
            .put("name", "Bob").put("relation", 128)))
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java, profileOf(bob.id, bob.identify, 128)).setup()
        val profile = controller.get()
        rule.await { profile.findViewById<View>(R.id.progressView).visibility == View.GONE }
        val button = profile.findViewById<TextView>(R.id.btn_start_chat)
        assertEquals(profile.getString(R.string.user_info_black_btn_txt), button.text.toString())

        button.performClick()
        profile.fragmentManager.executePendingTransactions()
        val dialog = profile.fragmentManager.findFragmentByTag("delete_black_list") as TwoButtonDialog
        dialog.dialog!!.findViewById<View>(R.id.tvRight).performClick()

        // Confirming the dialog ends with the profile closing, which marks the removal as done.
        rule.await { profile.isFinishing }
        val person = PersonRepository.findPersonByIdentify(bob.identify)!!
        // Only bit 128 has to be cleared locally; the other relation bits are not checked.
        assertEquals(0, person.relation and 128)
        assertTrue(!rule.server.store().blockedBy(ann, bob))
    }
}
