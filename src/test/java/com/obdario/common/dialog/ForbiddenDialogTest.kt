/*
 * Checks ForbiddenDialog two ways: through the main screen after the rule's server holds three
 * reports against the signed-in user, and by showing the dialog directly over the main screen with
 * an expiry model. Each opened main screen is kept so it can be torn down after the test.
 */
package com.obdario.common.dialog

import android.view.View
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.ForbiddenModel
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule

/** The forbidden path: the main screen asks the server for the account's state and shows ForbiddenDialog. */
@RunWith(RobolectricTestRunner::class)
class ForbiddenDialogTest {
    @get:Rule val rule = AppServerRule()

    /**
     * Controllers of every main screen a test opens, in opening order.
     */
    private val opened = ArrayList<ActivityController<MainActivity>>()

    /** The main screen's chats tab listens for IM events; a closed screen leaves none behind. */
    @After
    fun closeMainScreens() = opened.forEach { it.pause().stop().destroy() }

    /**
     * setup() takes the activity through create, start and resume before get() returns it.
     */
    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { opened.add(it) }.setup().get()

    /**
     * Null until the dialog's fragment transaction has run, and again after it is dismissed.
     */
    private fun dialogOf(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("ForbiddenDialog") as ForbiddenDialog?

    @Test
    fun aForbiddenAccountGetsTheDialogAndCanAppeal() {
        val ann = rule.signIn("Ann")
        // Three other users each report Ann before the main screen opens; the test expects the
        // screen's request for her state to find the account forbidden.
        listOf("Bea", "Cid", "Dan").forEach { rule.server.store().report(rule.server.store().createUser(it, 2, 24), ann) }
        val main = openMain()

        // The dialog is added asynchronously, so the test waits for its view before reading it.
        rule.await { dialogOf(main)?.view != null }
        val view = dialogOf(main)!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llTypForbidden).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.llTypExpire).visibility)
        // The forbidden variant cannot be dismissed by back or an outside touch.
        assertTrue(!dialogOf(main)!!.isCancelable)

        // Appealing must reach the server, show txt_appeal_tips as a toast and remove the dialog.
        view.findViewById<View>(R.id.btnAppeal).performClick()
        rule.await { rule.server.store().appealed(ann) }
        assertEquals(main.getString(R.string.txt_appeal_tips), ShadowToast.getTextOfLatestToast())
        rule.await { dialogOf(main) == null }
    }

    @Test
    fun anExpiredAccountShowsTheExpiryAndItsDays() {
        rule.signIn("Ann")
        val main = openMain()
        val model = ForbiddenModel().apply { type = ForbiddenModel.TYPE_EXPIRE; expire = 7; tips = "Suspended until Friday" }
        // initData returns the dialog, so show can be chained; tips fills tvExpireTime and expire,
        // 7, fills the txt_expire_desc format.
        ForbiddenDialog().initData(model, model.type).show(main.supportFragmentManager, "ForbiddenDialog")
        rule.await { dialogOf(main)?.view != null }
        val view = dialogOf(main)!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llTypExpire).visibility)
        assertEquals("Suspended until Friday", view.findViewById<android.widget.TextView>(R.id.tvExpireTime).text.toString())
        assertEquals(main.getString(R.string.txt_expire_desc, 7), view.findViewById<android.widget.TextView>(R.id.tvExpireDesc).text.toString())
    }
}
