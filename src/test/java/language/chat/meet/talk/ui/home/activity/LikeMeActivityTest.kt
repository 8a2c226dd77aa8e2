/*
 * Robolectric tests of the likes screen, reached from the chats tab of the main screen: a pager
 * whose first page lists who liked the user and whose second lists visitors. The page helper
 * switches the pager and returns that fragment's view; layOut gives the window a fixed size so
 * that the RecyclerViews create real rows; and drag feeds raw touches to the refresh layout for
 * pull-up and pull-down. Super-VIP users see the lists, while others see the counts and pay entry
 * points. Every activity built is torn down in reverse order after each test.
 */
package language.chat.meet.talk.ui.home.activity

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.PrefUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import language.chat.meet.R
import language.chat.meet.talk.ui.my.activity.UserInfoActivity
import language.chat.meet.talk.ui.seeline.LikeGridAdapter
import language.chat.meet.talk.ui.seeline.SeeLineAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import language.chat.meet.talk.ui.pay.SelectPayPackageDialog
import testing.AppServerRule
import testing.AppWork
import testing.Im
import testing.Routes

/** The likes screen: who liked and who visited the user, its VIP gate, paging, and the actions on a row. */
@RunWith(RobolectricTestRunner::class)
class LikeMeActivityTest {
    @get:Rule val rule = AppServerRule()
    /**
     * Controllers in build order; the teardown walks them in reverse so that the likes screen is
     * destroyed before the main screen that opened it.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** The screens' fragments stay on the app's EventBus until their activity is destroyed. */
    @After
    fun closeScreens() = opened.reversed().forEach { it.pause().stop().destroy() }

    private fun <T : android.app.Activity> build(cls: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    /** The chats tab's "Likes" row, tapped: the screen it opens. */
    private fun openLikes(): LikeMeActivity {
        // Tab index 1 is passed so that the main screen opens on the tab whose Likes row is tapped
        // next.
        val main = build(MainActivity::class.java, Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 1))
        main.findViewById<View>(R.id.likeBadgeView).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LikeMeActivity::class.java.name, intent.component!!.className)
        return build(LikeMeActivity::class.java, intent)
    }

    private fun page(activity: LikeMeActivity, index: Int): View {
        val pager = activity.findViewById<ViewPager>(R.id.vpLikeMe)
        // Setting the item and then idling the main looper lets the pager create and attach that
        // page's fragment.
        pager.currentItem = index
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The fragment list is indexed by page, which assumes that the fragments were added in
        // pager order.
        return activity.supportFragmentManager.fragments[index].requireView()
    }

    private fun layOut(view: View) {
        // Without a measured size the RecyclerView lays out no children, so getChildAt would
        // return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
    }

    /** A finger dragged over the view from y0 to y1. */
    private fun drag(view: View, y0: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240f, y0, 0))
        // Ten moves 10 ms apart in equal steps; for 1200 to 600 each step is 60 px, and the up
        // event comes at 120 ms.
        for (k in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 240f, y0 + (y1 - y0) * k / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240f, y1, 0))
    }

    private fun superVip() = PrefUtils.putAppPref(PrefUtils.SAVED_SUBS_SVIP, true)

    @Test
    fun superVipSeesWhoLikedAndWhoVisitedFromTheServer() {
        superVip()
        val ann = rule.signIn("Ann")
        val store = rule.server.store()
        // Bob likes first and Cid second.
        for (name in listOf("Bob", "Cid")) store.like(store.createUser(name, 1, 27), ann)
        store.see(store.createUser("Dan", 1, 30), ann)
        val likes = openLikes()

        val likePage = page(likes, 0)
        val list = likePage.findViewById<RecyclerView>(R.id.rvLikeMeList)
        rule.await { list.adapter != null }
        // The newest like comes first, so Cid comes before Bob.
        assertEquals(listOf("Cid", "Bob"), (list.adapter as LikeGridAdapter).list!!.map { it.showName })
        assertEquals(View.VISIBLE, likePage.findViewById<View>(R.id.likemeRefreshLayout).visibility)
        layOut(likes.window.decorView)
        // Each row holds two people, a left cell and a right cell, filled in list order.
        val row = list.getChildAt(0)
        assertEquals("Cid", row.findViewById<View>(R.id.layoutPersonItemLeft).findViewById<TextView>(R.id.tvPersonName).text.toString())
        assertEquals("Bob", row.findViewById<View>(R.id.layoutPersonItemRight).findViewById<TextView>(R.id.tvPersonName).text.toString())

        // the visitors' page loads when it is shown
        val seePage = page(likes, 1)
        val seen = seePage.findViewById<RecyclerView>(R.id.rvLikeMeList)
        rule.await { seen.adapter != null }
        assertEquals(listOf("Dan"), (seen.adapter as SeeLineAdapter).list!!.map { it.showName })
    }

    @Test
    fun vipGateShowsHowManyLikeTheUserAndOpensThePayPage() {
        val ann = rule.signIn("Ann")
        val store = rule.server.store()
        // Ann has no super-VIP flag, so one like is shown only as a count.
        store.like(store.createUser("Bob", 1, 27), ann)
        Routes.destination("/dialog/pay")
        val likes = openLikes()
        val likePage = page(likes, 0)
        rule.await { likePage.findViewById<View>(R.id.mNoVipLayout).visibility == View.VISIBLE }

        // The list itself stays hidden behind the gate.
        assertEquals(View.GONE, likePage.findViewById<View>(R.id.likemeRefreshLayout).visibility)
        assertEquals("1 people like you", likePage.findViewById<TextView>(R.id.tvLikeYouTitle).text.toString())
        likePage.findViewById<View>(R.id.btnOpenVip).performClick()
        val pay = shadowOf(likes).nextStartedActivity
        assertEquals(SelectPayPackageDialog::class.java.name, pay.component!!.className)
        // The button opens the pay dialog through its route, with stat like_me and banner 9.
        assertEquals("/dialog/pay?stat=like_me&banner=9", pay.getStringExtra(ARouter.RAW_URI))

        // with nobody, the visitors' page offers VIP without a list
        val seePage = page(likes, 1)
        rule.await { seePage.findViewById<View>(R.id.mNoDataNoVipLayout).visibility == View.VISIBLE }
        assertEquals(likes.getString(R.string.no_data_no_vip_content), seePage.findViewById<TextView>(R.id.tvNoDataNoVipTitle).text.toString())
    }

    @Test
    fun pullingUpLoadsTheNextPageAndPullingDownReloadsTheFirst() {
        superVip()
        val ann = rule.signIn("Ann")
        val store = rule.server.store()
        store.like(store.createUser("Old", 1, 27), ann)
        // the server's cursor is a time in seconds: the rest like a second later
        Thread.sleep(1100)
        // Twenty newer likes fill the first page, which pushes Old onto the next one.
        for (k in 1..20) store.like(store.createUser("P$k", 1, 27), ann)
        val likes = openLikes()
        val likePage = page(likes, 0)
        val list = likePage.findViewById<RecyclerView>(R.id.rvLikeMeList)
        rule.await { list.adapter != null }
        val adapter = list.adapter as LikeGridAdapter
        // The first load returns 20 people, the size of one page.
        assertEquals(20, adapter.list!!.size)

        val refresh = likePage.findViewById<SmartRefreshLayout>(R.id.likemeRefreshLayout)
        layOut(likes.window.decorView)
        list.scrollToPosition(adapter.itemCount - 1)
        layOut(likes.window.decorView)
        // Pulling up from the bottom of the list (1200 to 600) asks for the next page.
        drag(refresh, 1200f, 600f)
        rule.await { adapter.list!!.size == 21 }
        assertEquals("Old", adapter.list!!.last().showName)
        // that was the last page: pulling up again brings no one twice
        list.scrollToPosition(adapter.itemCount - 1)
        layOut(likes.window.decorView)
        drag(refresh, 1200f, 600f)
        AppWork.settle()
        // The count stays at 21, so the empty last page added nobody and repeated nobody.
        assertEquals(21, adapter.list!!.size)

        list.scrollToPosition(0)
        layOut(likes.window.decorView)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A downward drag from the top (200 to 800) reloads from the start, which brings the list
        // back to the first 20.
        drag(refresh, 200f, 800f)
        rule.await { adapter.list!!.size == 20 }
    }

    @Test
    fun sayHiAndLikeBackFromARowsProfile() {
        superVip()
        val ann = rule.signIn("Ann")
        Im.logIn(rule)
        val store = rule.server.store()
        val bob = store.createUser("Bob", 1, 27)
        val cid = store.createUser("Cid", 2, 25)
        store.like(bob, ann)
        store.like(cid, ann)
        // Opened directly rather than from the main screen, since this test needs only the list
        // and the profile pages.
        val likes = build(LikeMeActivity::class.java, Intent(rule.app, LikeMeActivity::class.java))
        val likePage = page(likes, 0)
        val list = likePage.findViewById<RecyclerView>(R.id.rvLikeMeList)
        rule.await { list.adapter != null }
        val adapter = list.adapter as LikeGridAdapter
        layOut(likes.window.decorView)

        // Cid (left): say hi
        list.getChildAt(0).findViewById<View>(R.id.layoutPersonItemLeft).performClick()
        // A tap on a cell starts the profile page for that person, which is built from the
        // recorded intent.
        val profile = build(UserInfoActivity::class.java, shadowOf(likes).nextStartedActivity)
        // The profile's progress view is hidden once its data has loaded; the buttons are used
        // only after that.
        rule.await { profile.findViewById<View>(R.id.progressView).visibility == View.GONE }
        profile.findViewById<View>(R.id.im_ignore).performClick()
        rule.await { Im.sentTo(cid.identify).isNotEmpty() }
        assertEquals(listOf(likes.getString(R.string.default_message)), Im.sentTo(cid.identify))
        // After the greeting, Cid is removed from the likes list.
        rule.await { adapter.list!!.none { it.showName == "Cid" } }

        // Bob: like back, which the server sees
        layOut(likes.window.decorView)
        // With Cid gone the list is laid out again, so Bob now sits in the first row's left cell.
        list.getChildAt(0).findViewById<View>(R.id.layoutPersonItemLeft).performClick()
        var next = shadowOf(likes).nextStartedActivity
        // Other starts may be queued before the profile, so the loop skips them until the profile
        // intent comes up.
        while (next != null && next.component?.className != UserInfoActivity::class.java.name) next = shadowOf(likes).nextStartedActivity
        val bobProfile = build(UserInfoActivity::class.java, next)
        rule.await { bobProfile.findViewById<View>(R.id.progressView).visibility == View.GONE }
        bobProfile.findViewById<View>(R.id.im_pass).performClick()
        // Liking back makes the server record Ann and Bob as friends, and the list then holds
        // nobody.
        rule.await { store.areFriends(ann, bob) }
        assertTrue(adapter.list!!.isEmpty())
    }
}
