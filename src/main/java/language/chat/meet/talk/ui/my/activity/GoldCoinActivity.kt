/*
 * Shows the coin balance and two actions. onResume asks the server for the balance each time the
 * screen comes back, which keeps the figure current after a top-up. total holds the last figure
 * received and is handed to the package dialog when top up is tapped.
 */
package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.HttpCallback
import app.base.BaseActivity
import app.http.download.VIDEO_CALL_BALANCE
import app.router.ActivityRouter
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.ui.pay.VideoCallSelectPayPackageDialog
import org.json.JSONObject

/**
 * Gold coins: the balance (read from the server each time the page shows), top up (the coin
 * packages), and the bill (CoinBillActivity).
 */
class GoldCoinActivity : BaseActivity() {

    /**
     * Stays 0 until the first balance answer arrives, so a top-up opened before then gets 0.
     */
    private var total = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gold_coin)
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.page_gold_coin))
            .hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onLeftClick() = finish()
            })
        findViewById<View>(R.id.tvCoinTopUp).setOnClickListener {
            VideoCallSelectPayPackageDialog.start(this, getString(R.string.page_gold_coin), total, 0, 0,
                from = "GoldCoinActivity", tips = getString(R.string.page_gold_coin))
        }
        findViewById<View>(R.id.barCoinBill).setOnClickListener {
            ActivityRouter.navigate(this, "/app/coinbill")
        }
    }

    override fun onResume() {
        super.onResume()
        NetworkManager.getInstance().getApi(this, VIDEO_CALL_BALANCE, object : HttpCallback {
            override fun onSuccess(response: JSONObject?) {
                // A reply without data leaves total and the shown figure as they were, and a
                // failure is ignored the same way.
                total = response?.optJSONObject("data")?.optInt("total") ?: return
                findViewById<TextView>(R.id.tvCoinBalance).text = total.toString()
            }

            override fun onFailure(code: Int, error: Throwable?) {}
        })
    }
}
