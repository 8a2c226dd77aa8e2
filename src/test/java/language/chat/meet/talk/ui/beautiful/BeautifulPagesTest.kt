/*
 * Exercises the Beautiful page reached from the home screen and the picture slots on the me tab,
 * with users and pictures held on AppServerRule's server. Activities are built through open, which
 * records each controller so closePages can tear them down after every test. layOut gives the
 * window a fixed size so RecyclerView rows exist before they are looked up by position. The first
 * test follows the rows to the chat, big-picture and pay pages; the second drives an album pick
 * through to the upload and the slot's new look.
 */
package language.chat.meet.talk.ui.beautiful

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.call.action.UserPrefs
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.Preferences
import language.chat.meet.R
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import language.chat.meet.talk.ui.home.activity.MainActivity
import language.chat.meet.talk.ui.my.mine.MyFragment
import language.chat.meet.talk.ui.pay.SelectPayPackageDialog
import language.chat.meet.talk.widget.dialog.SelectPicDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.AppServerRule
import java.io.File
import java.io.FileOutputStream

/** The home shortcut's Beautiful page and the me tab's picture row. */
@RunWith(RobolectricTestRunner::class)
class BeautifulPagesTest {
    @get:Rule val rule = AppServerRule()
    /**
     * Every controller built by open, in order, for closePages.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** Main screens left open would still take the IM's events in the next test. */
    @After
    fun closePages() {
        opened.forEach { it.pause().stop().destroy() }
    }

    /**
     * The controller is recorded before setup runs, so closePages still reaches it if setup
     * throws.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    private fun layOut(activity: Activity) {
        val decor = activity.window.decorView
        // Without a measure and layout pass, findViewHolderForAdapterPosition returns null because
        // no rows are bound yet.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 1600)
    }

    @Test
    fun homeShortcutShowsTheServersPersonsWithPicturesAndTheirRowsOpenTheChatPicturesAndPay() {
        rule.signIn("Ann")
        val bea = rule.server.store().createUser("Bea", 2, 24)
        // Bea gets two pictures, at keys 1 and 2, and Cid gets none, so only Bea belongs in the
        // list.
        bea.beautifulPics[1] = "/img/pic/bea-1.png"
        bea.beautifulPics[2] = "/img/pic/bea-2.png"
        rule.server.store().createUser("Cid", 1, 30)
        // The newbie-guide pref is set before MainActivity is built.
        Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        val main = open(MainActivity::class.java, null)
        main.findViewById<View>(R.id.beautifuItem).performClick()

        // The shortcut is a plain activity start, read from the main screen's shadow.
        val shortcut = shadowOf(main).nextStartedActivity
        assertEquals(BeautifulActivity::class.java.name, shortcut.component!!.className)
        val page = open(BeautifulActivity::class.java, shortcut)
        val list = page.findViewById<RecyclerView>(R.id.rvBeautifulList)
        // The list fills only after the server answers, so the test waits for a first row.
        rule.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Bea (Cid has no pictures), the bottom row, and the VIP row for a user who is not VIP
        assertEquals(3, list.adapter!!.itemCount)
        layOut(page)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Bea", row.findViewById<TextView>(R.id.beautifulName).text.toString())
        // The bottom row's count is 1, because only Bea has pictures.
        assertEquals("1 people with photos", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.recommandDesc).text.toString())

        row.findViewById<View>(R.id.beautifulMessage).performClick()
        val chat = shadowOf(page).nextStartedActivity
        assertEquals(ChatMessageActivity::class.java.name, chat.component!!.className)
        // The chat gets Bea as a parcelable PersonBean under ARG_PERSON.
        assertEquals(bea.identify, chat.getParcelableExtra<PersonBean>(ChatMessageActivity.ARG_PERSON)!!.identify)

        // a picture opens the big-picture page at it; the VIP row opens the pay dialog
        row.findViewById<ViewGroup>(R.id.bannerViewPager).getChildAt(0).performClick()
        val big = shadowOf(page).nextStartedActivity
        assertEquals(BigPicActivity::class.java.name, big.component!!.className)
        // Tapping the pager's first child must pass both pictures and index 1.
        assertEquals(2, big.getStringArrayListExtra(BigPicActivity.ARG_LIST)!!.size)
        assertEquals(1, big.getIntExtra(BigPicActivity.ARG_INDEX, 0))
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btnGoVIP).performClick()
        // The pay dialog is an activity, so it appears as a started activity.
        assertEquals(SelectPayPackageDialog::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun pictureSlotUploadsThePickedFileAndShowsIt() {
        val me = rule.signIn("Ann")
        // Granted up front so the pick goes on without a permission request.
        shadowOf(rule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Tab 2 opens the main screen on the me tab, where MyFragment holds the picture slots.
        val main = open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 2))
        val slot = main.findViewById<View>(R.id.ivUploadLayout0)
        // An empty slot shows its add layout.
        assertEquals(View.VISIBLE, slot.findViewById<View>(R.id.llAddBeautifulPic).visibility)

        slot.performClick()
        // Idling lets the dialog's fragment transaction commit so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.fragments.first { it is MyFragment }
        // The dialog lives in MyFragment's child fragment manager, not the activity's.
        val dialog = tab.childFragmentManager.findFragmentByTag("upload_pic") as SelectPicDialog
        dialog.requireView().findViewById<View>(R.id.tvHeadAbulm).performClick()

        val album = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // leaving the album without a pick closes the loading
        shadowOf(Looper.getMainLooper()).idle()
        // The loading fragment sits in the activity's framework fragmentManager, not in
        // supportFragmentManager.
        assertTrue(main.fragmentManager.findFragmentByTag("loading")!!.isAdded)
        // A cancelled pick with no data must remove the loading again.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.fragmentManager.findFragmentByTag("loading"))

        slot.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (tab.childFragmentManager.findFragmentByTag("upload_pic") as SelectPicDialog).requireView().findViewById<View>(R.id.tvHeadAbulm).performClick()
        val picked = File(rule.app.cacheDir, "picked.png")
        // An 8 by 8 PNG written to the cache dir is the picked file.
        FileOutputStream(picked).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The second album start is answered through the intent from the first, with the file's
        // Uri as data.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The upload goes through the server; the wait ends when the local picture list gains an
        // entry.
        rule.await { UserPrefs.beautifulPics.isNotEmpty() }
        assertEquals(1, me.beautifulPics.size)
        // The local picture URL ends with the path the server stored for Ann.
        assertTrue(UserPrefs.beautifulPics[0].pic.endsWith(me.beautifulPics.values.first()))
        assertEquals(View.VISIBLE, slot.findViewById<View>(R.id.ivBeautifulPic).visibility)
        // Once filled, the slot shows the picture and hides the add layout.
        assertEquals(View.GONE, slot.findViewById<View>(R.id.llAddBeautifulPic).visibility)
    }
}
