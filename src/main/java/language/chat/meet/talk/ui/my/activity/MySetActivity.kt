/*
 * Lets the user turn each push kind on or off, opens the black list and logs out. onCreate first
 * shows the switches from the cached pushScore, then replaces it with the server's value when
 * PUSH_SETTING answers. Each switch change goes to onSwitchChanged, which updates that kind's bit
 * in pushScore, stores it in the preferences and sends it with PUSH_SETTING_SAVE. showSwitches
 * redraws all four switches from pushScore.
 */
package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.im.login.LoginHelper
import com.obdario.common.weiget.SettingSwitchView
import app.base.BaseActivity
import app.dialogs.NotifySwitchDialog
import app.http.download.PUSH_SETTING
import app.http.download.PUSH_SETTING_SAVE
import app.im.push.FLAG_PUSH_MATCH
import app.im.push.FLAG_PUSH_NEW_MSG
import app.im.push.FLAG_PUSH_SAY_HI
import app.im.push.FLAG_PUSH_SYSTEM
import app.im.push.PUSH_MATCH
import app.im.push.PUSH_NEW_MSG
import app.im.push.PUSH_SAY_HI
import app.im.push.PUSH_SYSTEM
import app.im.push.addFlag
import app.im.push.delFlag
import app.im.push.isMatchPushOn
import app.im.push.isNewMsgPushOn
import app.im.push.isSayHiPushOn
import app.im.push.isSystemPushOn
import app.router.ActivityRouter
import app.util.NotificationUtils
import app.util.PrefUtils
import app.util.ToolbarBuilder
import language.chat.meet.R
import org.json.JSONObject

/**
 * Settings: a switch per push kind (the server's push_score, a set bit turning that kind off), the
 * black list, and log out.
 */
@Route(path = "/app/my_set")
class MySetActivity : BaseActivity(), SettingSwitchView.SwitchChangeListener {

    /**
     * Stays 0 until onCreate loads the cached value.
     */
    private var pushScore = 0

    /**
     * Keyed by the tag onSwitchChanged receives; each value pairs the switch view's id with the
     * bit of its push kind.
     */
    private val switches: Map<String, Pair<Int, Int>> = mapOf(
        PUSH_NEW_MSG to (R.id.switchNewMsg to FLAG_PUSH_NEW_MSG),
        PUSH_SAY_HI to (R.id.switchSayHi to FLAG_PUSH_SAY_HI),
        PUSH_MATCH to (R.id.switchMatch to FLAG_PUSH_MATCH),
        PUSH_SYSTEM to (R.id.switchSystem to FLAG_PUSH_SYSTEM)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_set)
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.page_my_set))
            .hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onLeftClick() = finish()
            })
        // The cached score is shown at once, so the switches are set before any network answer and
        // stay set without one.
        pushScore = PrefUtils.getPref(this, PrefUtils.PUSH_SETTING_SCORE, 0) as Int
        showSwitches()
        NetworkManager.getInstance().getApi(this, PUSH_SETTING, object : HttpCallback {
            override fun onSuccess(response: JSONObject?) {
                // A response without a data object keeps the cached score, and a missing
                // push_score keeps the current one.
                val data = response?.optJSONObject("data") ?: return
                pushScore = data.optInt("push_score", pushScore)
                PrefUtils.putPref(this@MySetActivity, PrefUtils.PUSH_SETTING_SCORE, pushScore)
                showSwitches()
            }

            // On failure the cached score stays on screen.
            override fun onFailure(code: Int, error: Throwable?) {}
        })
        findViewById<View>(R.id.barBlackList).setOnClickListener {
            ActivityRouter.navigate(this, "/app/blacklist")
        }
        findViewById<View>(R.id.tvLogout).setOnClickListener {
            LoginHelper.logout(this, "")
            finish()
        }
    }

    private fun showSwitches() {
        for ((_, idAndFlag) in switches) {
            val view = findViewById<SettingSwitchView>(idAndFlag.first)
            // The listener is cleared while the state is set and restored afterwards, so this
            // refresh does not reach onSwitchChanged through it.
            view.switchListener = null
            // Any flag other than the first three is read as the system push.
            view.setSwitchChecked(when (idAndFlag.second) {
                FLAG_PUSH_NEW_MSG -> isNewMsgPushOn(pushScore)
                FLAG_PUSH_SAY_HI -> isSayHiPushOn(pushScore)
                FLAG_PUSH_MATCH -> isMatchPushOn(pushScore)
                else -> isSystemPushOn(pushScore)
            })
            view.setSwitchChangeListener(this)
        }
    }

    override fun onSwitchChanged(tag: String, newState: Boolean) {
        // A tag that is not a key of switches is ignored.
        val flag = switches[tag]?.second ?: return
        // A set bit means the kind is off: score 6 with flag 4 gives 6 and 4 = 4, so it is off;
        // score 2 gives 0, so it is on.
        val off = pushScore and flag == flag
        // Only a state that disagrees with the bit changes pushScore: turning on uses delFlag and
        // turning off uses addFlag, while a state that already matches leaves the score as it is.
        if (newState == off) {
            pushScore = if (newState) delFlag(pushScore, flag) else addFlag(pushScore, flag)
        }
        // The value is stored locally and sent on every change; neither the save's answer nor its
        // failure is acted on.
        PrefUtils.putPref(this, PrefUtils.PUSH_SETTING_SCORE, pushScore)
        NetworkManager.getInstance().getApiWithParams(this, PUSH_SETTING_SAVE, hashMapOf("push_score" to "$pushScore"),
            object : HttpCallback {
                override fun onSuccess(response: JSONObject?) {}
                override fun onFailure(code: Int, error: Throwable?) {}
            })
        // A push turned on while the system keeps the app's notifications off: ask to allow them.
        if (newState && !NotificationUtils.checkNotifySwitch(this)) {
            NotifySwitchDialog().show(supportFragmentManager, "notify_switch")
        }
    }
}
