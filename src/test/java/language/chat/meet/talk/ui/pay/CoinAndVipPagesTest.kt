/*
 * Tests the coin top-up dialog that GoldCoinActivity starts, and the VIP page PayPackageActivity,
 * against the packages and orders of the rule's server. A purchase succeeds only when a test
 * installs a BillingClient store that returns a Purchase. Otherwise an order is recorded on the
 * server but stays unpaid, and the page stays open. tearDown removes any installed store after
 * every test.
 */
package language.chat.meet.talk.ui.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.obdario.verinland.page.PayPackageActivity
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import language.chat.meet.talk.ui.my.activity.GoldCoinActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule

/** The coin top-up dialog and the VIP page ("Become VIP" on the me tab), against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CoinAndVipPagesTest {
    @get:Rule val rule = AppServerRule()

    @After
    fun tearDown() {
        // The store is removed so that a selling store set in one test cannot make purchases
        // succeed in the next.
        BillingClient.setStore(null)
    }

    /** The coin dialog as the coin page's top-up starts it, built from its Intent, with its packages loaded. */
    private fun coinDialog(): VideoCallSelectPayPackageDialog {
        // GoldCoinActivity is built with no Intent, and its top-up click starts the dialog as an
        // activity, whose Intent is then built here.
        val host = Robolectric.buildActivity(GoldCoinActivity::class.java).setup().get()
        host.findViewById<View>(R.id.tvCoinTopUp).performClick()
        val intent = shadowOf(host).nextStartedActivity
        val dialog = Robolectric.buildActivity(VideoCallSelectPayPackageDialog::class.java, intent).setup().get()
        // The content layout turns visible once the server's packages have arrived.
        rule.await { dialog.findViewById<LinearLayout>(R.id.contentLayout).visibility == View.VISIBLE }
        return dialog
    }

    private fun texts(activity: Activity, vararg ids: Int) = ids.map { activity.findViewById<TextView>(it).text.toString() }

    @Test
    fun coinTopUpListsTheServersCoinPackagesAndEndsUnpaid() {
        val ann = rule.signIn("Ann")
        val dialog = coinDialog()
        assertEquals(listOf("100", "600", "1300"), texts(dialog, R.id.tvTitle0, R.id.tvTitle1, R.id.tvTitle2))
        assertEquals(listOf("0.99", "4.99", "9.99"), texts(dialog, R.id.tvTips0, R.id.tvTips1, R.id.tvTips2))
        assertEquals(dialog.getString(R.string.page_gold_coin), texts(dialog, R.id.buyGoldTips)[0])

        dialog.findViewById<View>(R.id.ll_pay_item_1).performClick()
        dialog.findViewById<View>(R.id.btnPay).performClick()
        // With no store set, the purchase never completes. The test waits for loading to end and
        // for the server to hold an order.
        rule.await { dialog.findViewById<View>(R.id.lyLoading).visibility == View.GONE && rule.server.store().orders().isNotEmpty() }
        assertFalse(dialog.isFinishing)
        // A freshly signed-in user has 0 coins, and an unpaid order must not change that.
        assertEquals(0, ann.coins)
        assertTrue(rule.server.store().orders().none { it.paid })
    }

    @Test
    fun aPaidCoinPurchaseGivesTheCoinsAndReturnsPaySuccess() {
        val ann = rule.signIn("Ann")
        val dialog = coinDialog()
        // Each Purchase gets a token made unique with nanoTime, so no two purchases share one.
        BillingClient.setStore { sku, _ -> BillingClient.Purchase(sku, "token-$sku-${System.nanoTime()}") }

        // Item 1 is the middle package, 600 coins at 4.99, so the balance must become exactly 600.
        dialog.findViewById<View>(R.id.ll_pay_item_1).performClick()
        dialog.findViewById<View>(R.id.btnPay).performClick()
        rule.await { dialog.isFinishing }
        assertEquals(VideoCallSelectPayPackageDialog.PAY_SUCCESS, shadowOf(dialog).resultCode)
        assertEquals(dialog.getString(R.string.coin_pay_success), ShadowToast.getTextOfLatestToast())
        assertEquals(600, ann.coins)
        assertTrue(rule.server.store().orders().any { it.uid == ann.id && it.paid && it.productId == 12 })
    }

    @Test
    fun theVipPageShowsItsPackagesWhenTheyArriveWhileItIsPaused() {
        rule.signIn("Ann")
        // The server answers only once it has its store again, after the page is paused.
        val page = synchronized(rule.server.store()) {
            // setup and pause run while the test holds the store's lock, so the server cannot
            // answer until the page is paused. The await below then checks that loading still ends
            // on a paused page.
            Robolectric.buildActivity(PayPackageActivity::class.java).setup().pause().get()
        }
        rule.await { page.findViewById<View>(R.id.lyLoading).visibility == View.GONE }
    }

    @Test
    fun becomeVipOnTheMeTabOpensTheVipPageWhoseWeChatOrderStaysUnpaid() {
        val ann = rule.signIn("Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 2)).setup().get()
        main.findViewById<View>(R.id.llMyVip).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PayPackageActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(PayPackageActivity::class.java, intent).setup().get()
        rule.await { page.findViewById<View>(R.id.lyLoading).visibility == View.GONE }
        assertEquals(page.getString(R.string.open_vip_title), texts(page, R.id.toolbar_tittle)[0])
        assertEquals(page.getString(R.string.open_vip), texts(page, R.id.btnPayPackage)[0])

        page.findViewById<View>(R.id.btnPayPackage).performClick()
        // Clicking pay creates the order on the server. The test expects the WeChat channel with
        // no payment, so the user must not become VIP.
        rule.await { page.findViewById<View>(R.id.lyLoading).visibility == View.GONE && rule.server.store().orders().isNotEmpty() }
        val order = rule.server.store().orders().single()
        assertEquals("wx", order.channel)
        assertFalse(order.paid)
        assertFalse(ann.isVip())
        assertFalse(page.isFinishing)
    }
}
