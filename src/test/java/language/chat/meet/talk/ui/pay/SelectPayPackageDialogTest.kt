/*
 * Tests SelectPayPackageDialog as its callers open it: the home grid footer,
 * app.router.showPayDialog with a scene, and PageRouter.openPayPage. Each test follows the started
 * Intent through payDialogStartedBy, which waits for loading to end. Purchases succeed only after
 * sellingStore installs a BillingClient store; otherwise the order stays unpaid. Closing the
 * dialog posts PayDialogEvents.Closed on the default EventBus, which ClosedEvents counts. tearDown
 * removes the store, the cached coin rule and the subscriber after every test.
 */
package language.chat.meet.talk.ui.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.call.action.MembershipUtils
import app.util.CoinRuleCache
import base.kit.core.dialog.CommonDialogs
import com.android.billingclient.api.BillingClient
import com.obdario.common.arouter.PageRouter
import com.obdario.common.model.GoldCoinUseMode
import com.obdario.common.utils.Preferences
import com.obdario.common.weiget.YoMeBanner
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import language.chat.meet.talk.ui.my.activity.GoldCoinActivity
import language.chat.meet.talk.util.PayDialogEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule

/**
 * The VIP pay dialog (/dialog/pay) as its callers open it, with the server's packages, the store
 * stand-in that answers unpaid, and a store put in by the test that sells.
 */
@RunWith(RobolectricTestRunner::class)
class SelectPayPackageDialogTest {
    @get:Rule val rule = AppServerRule()

    /** Counts the pay dialog's Closed events, as the dialog's callers hear them. */
    class ClosedEvents {
        // The count is read after a close. It must be exactly 1, so a second post would fail the
        // test.
        var count = 0
        @Subscribe fun on(event: PayDialogEvents.Closed) { count++ }
    }

    /**
     * There is one counter per test instance, and it is registered only by the tests that check
     * closing.
     */
    private val closed = ClosedEvents()

    @After
    fun tearDown() {
        BillingClient.setStore(null)
        // The coin rule cached in the exchange test is cleared so it cannot show the coin bar in
        // other tests.
        CoinRuleCache.clearCacheRule()
        // The default bus is shared by the whole process. The registration check is needed because
        // only some tests register.
        if (EventBus.getDefault().isRegistered(closed)) EventBus.getDefault().unregister(closed)
    }

    private fun sellingStore() = BillingClient.setStore { sku, _ -> BillingClient.Purchase(sku, "token-$sku-${System.nanoTime()}") }

    /** The pay dialog a caller started from [host], built from its Intent, with its packages loaded. */
    private fun payDialogStartedBy(host: Activity): SelectPayPackageDialog {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SelectPayPackageDialog::class.java.name, intent.component!!.className)
        val pay = Robolectric.buildActivity(SelectPayPackageDialog::class.java, intent).setup().get()
        // A hidden lyLoading means the packages have loaded.
        rule.await { pay.findViewById<View>(R.id.lyLoading).visibility == View.GONE }
        return pay
    }

    /**
     * A bare Activity is enough as the caller, because only the Intent it starts is used.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The pay dialog as the translation window opens it (scene 3). */
    private fun openedFromTranslation(): SelectPayPackageDialog {
        val host = host()
        // Scene 3 is the translation caller; the tests below rely only on its packages and its
        // success picture.
        app.router.showPayDialog(host, "translation", 3)
        return payDialogStartedBy(host)
    }

    private fun texts(pay: Activity, vararg ids: Int) = ids.map { pay.findViewById<TextView>(it).text.toString() }

    @Test
    fun homeGridSwitchOpensThePayDialogWithTheServersPackagesAndClosingTellsTheCallers() {
        rule.signIn("Ann")
        // Two other users give the recommend grid rows, so it reaches its footer.
        listOf("Bea", "Cid").forEach { rule.server.store().createUser(it, 2, 24) }
        // The newbie guide is skipped so it does not cover the grid.
        Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = main.findViewById<RecyclerView>(R.id.rvRecommendList)
        rule.await { (grid.adapter?.itemCount ?: 0) > 0 }
        val decor = main.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 1600)
        // The last adapter position is the footer, whose llRoot starts the pay dialog.
        val footer = grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView
        footer.findViewById<View>(R.id.llRoot).performClick()

        val pay = payDialogStartedBy(main)
        // the overseas build shows the text items: the server's three VIP packages, months and price
        assertEquals(listOf("1", "3", "12"), texts(pay, R.id.tvTitle0, R.id.tvTitle1, R.id.tvTitle2))
        assertEquals(listOf("9.99", "24.99", "59.99"), texts(pay, R.id.tvTips0, R.id.tvTips1, R.id.tvTips2))
        assertEquals(View.GONE, pay.findViewById<View>(R.id.payPackage0).visibility)
        assertEquals(pay.getString(R.string.open_vip), texts(pay, R.id.btnPayPackage)[0])
        // the server's banners, and no coin bar for this caller
        val banner = pay.findViewById<YoMeBanner>(R.id.banner)
        // The banner's first child is its ViewPager; its adapter holds one page per banner from
        // the server.
        assertEquals(6, (banner.getChildAt(0) as androidx.viewpager.widget.ViewPager).adapter!!.count)
        assertEquals(View.GONE, pay.findViewById<View>(R.id.viewYoBiBar).visibility)

        EventBus.getDefault().register(closed)
        pay.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(pay.isFinishing)
        // A single close must post exactly one Closed event.
        assertEquals(1, closed.count)
    }

    @Test
    fun aCallersSceneTurnsTheBannerToItsPicture() {
        rule.signIn("Ann")
        val host = host()
        // the first-translation dialog's scene is the translation banner, the server's third
        PageRouter.openPayPage(host, "first_translation_dialog")
        val pay = payDialogStartedBy(host)
        assertEquals(2, pay.findViewById<YoMeBanner>(R.id.banner).currentItem)
    }

    @Test
    fun buyingEndsUnpaidWithTheStoreStandIn() {
        val ann = rule.signIn("Ann")
        val pay = openedFromTranslation()

        // No store is installed, so this purchase cannot complete.
        pay.findViewById<View>(R.id.btnPayPackage).performClick()
        rule.await { pay.findViewById<View>(R.id.lyLoading).visibility == View.GONE }
        // the dialog stays, nothing shows success, and nobody became VIP
        assertFalse(pay.isFinishing)
        assertNull(pay.supportFragmentManager.findFragmentByTag("common_picture_dialog"))
        assertFalse(MembershipUtils.isVipActive(rule.app))
        assertFalse(ann.isVip())
        assertTrue(rule.server.store().orders().none { it.uid == ann.id && it.paid })
    }

    @Test
    fun aPaidPurchaseIsRecordedMakesTheUserVipAndShowsTheSuccessPicture() {
        val ann = rule.signIn("Ann")
        val pay = openedFromTranslation()
        sellingStore()
        EventBus.getDefault().register(closed)

        // the middle package (3 months) is the one selected
        pay.findViewById<View>(R.id.btnPayPackage).performClick()
        // Success shows as a picture dialog fragment under this tag; its appearance marks the end
        // of the purchase.
        rule.await { pay.supportFragmentManager.findFragmentByTag("common_picture_dialog") != null }

        val order = rule.server.store().orders().single { it.uid == ann.id }
        assertTrue(order.paid)
        assertEquals(2, order.productId)
        assertTrue(ann.isVip())
        // overTime is in seconds. It must lie more than 89 × 86400 = 7,689,600 seconds ahead, as a
        // three-month package gives.
        assertTrue(ann.overTime - System.currentTimeMillis() / 1000 > 89 * 86400L)
        assertTrue(MembershipUtils.isVipActive(rule.app))
        // The device's match count must be taken from the server's value for the user.
        assertEquals(ann.matchNums, app.call.action.UserPrefs.getMatchCount())
        val dialog = pay.supportFragmentManager.findFragmentByTag("common_picture_dialog") as CommonDialogs
        val picture = dialog.requireView().findViewById<ImageView>(R.id.ivCommonPicture)
        assertEquals(R.drawable.dialog_pay_vip_oversase, shadowOf(picture.drawable).createdFromResId)

        // Clicking the picture closes the pay dialog, and that close posts one Closed event.
        picture.performClick()
        assertTrue(pay.isFinishing)
        assertEquals(1, closed.count)
    }

    @Test
    fun exchangingCoinsTheServerSaysAreTooFewSendsTheUserToTopUp() {
        val ann = rule.signIn("Ann")
        // the device still counts 150 coins; the server has none left
        MembershipUtils.setCoinBalance(150)
        CoinRuleCache.updateCacheRule(GoldCoinUseMode("""{"coins":100,"ruleEnum":2,
            "exchange":{"title":"Unlock with coins","desc":"See who it is","switch":true}}"""))
        val host = host()
        app.router.showPayDialog(host, "unlock_head", 1)
        val pay = payDialogStartedBy(host)
        val action = pay.findViewById<TextView>(R.id.btnYoBiAction)
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.viewYoBiBar).visibility)
        assertEquals(pay.getString(R.string.yo_bi_exchange), action.text.toString())

        // The server refuses, so the dialog shows the not-enough toast, finishes, and opens the
        // coin page. No unlock is counted.
        action.performClick()
        rule.await { pay.isFinishing }
        assertEquals(pay.getString(R.string.toast_coin_not_enough), ShadowToast.getTextOfLatestToast())
        assertEquals(GoldCoinActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        assertEquals(0, ann.unlockNums)
    }
}
