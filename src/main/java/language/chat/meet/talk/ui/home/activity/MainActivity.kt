/*
 * Builds the tab bar and the pager from the same TabManager tabs and keeps them on the same index.
 * It then shows the tab that the starting intent names and checks the account's forbidden status.
 * A later intent to the running activity switches the tab only when it carries one of the two jump
 * extras. selectTab sets both views at once for outside callers.
 */
package language.chat.meet.talk.ui.home.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.dialog.ForbiddenDialog
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.ForbiddenModel
import language.chat.meet.R
import language.chat.meet.talk.ui.seeline.LikeTabPagerAdapter
import language.chat.meet.talk.widget.tabs.TabGroup
import language.chat.meet.talk.widget.tabs.TabManager

/**
 * 主界面: the home, chats and me tabs (TabManager's tabs in a ViewPager through LikeTabPagerAdapter).
 * The extra MSG_JUMP_TAB_INT (a tab index) or MSG_ROUTER (a URI whose path names a tab fragment's
 * route, e.g. chat://host/fragment/chat) picks the tab that shows.
 */
@Route(path = "/app/main")
class MainActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabGroup: TabGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val tabManager = TabManager(this)
        viewPager = findViewById(R.id.vpMain)
        tabGroup = findViewById(R.id.tabGroup)
        tabGroup.bindManager(tabManager).setTabs(tabManager.tabs)
        // Keeps every tab's page alive, so switching tabs does not rebuild them.
        viewPager.offscreenPageLimit = tabManager.count
        viewPager.adapter = LikeTabPagerAdapter(supportFragmentManager, ArrayList(tabManager.tabs))
        tabGroup.setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById(checkedId))
            // The index check breaks the loop between the two listeners: a page change checks the
            // tab, and the tab's change would otherwise set the same page again.
            if (index >= 0 && viewPager.currentItem != index) {
                viewPager.setCurrentItem(index, false)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabGroup.selectTab(position)
            }
        })
        selectTab(tabOf(intent))
        checkForbidden()
    }

    /** An account the server marks expired or forbidden gets the ForbiddenDialog. */
    private fun checkForbidden() {
        NetworkManager.getInstance().getForbiddenStatus(object : ApiCallback<ForbiddenModel>() {
            override fun onSuccess(model: ForbiddenModel?) {
                // Only a non-normal type, while the activity is still open, gets the dialog; a
                // null model or TYPE_NORMAL shows nothing.
                if (model != null && model.type != ForbiddenModel.TYPE_NORMAL && !isFinishing) {
                    ForbiddenDialog().initData(model, model.type).show(supportFragmentManager, "ForbiddenDialog")
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent() calls see it rather than the one the
        // activity started with.
        setIntent(intent)
        if (intent.hasExtra(MSG_JUMP_TAB_INT) || intent.hasExtra(MSG_ROUTER)) {
            selectTab(tabOf(intent))
        }
    }

    fun selectTab(index: Int) {
        tabGroup.selectTab(index)
        viewPager.setCurrentItem(index, false)
    }

    fun getCurrentTab(): Int = viewPager.currentItem

    /** The tab the intent names: MSG_JUMP_TAB_INT first, then the path of MSG_ROUTER; else the home tab. */
    private fun tabOf(intent: Intent?): Int {
        intent ?: return TabManager.TabIds.INDEX_TALKS
        if (intent.hasExtra(MSG_JUMP_TAB_INT)) {
            // MSG_JUMP_TAB_INT wins when both extras are present, and its value is used as is.
            return intent.getIntExtra(MSG_JUMP_TAB_INT, TabManager.TabIds.INDEX_TALKS)
        }
        val router = intent.getStringExtra(MSG_ROUTER) ?: return TabManager.TabIds.INDEX_TALKS
        return when (Uri.parse(router).path) {
            FRAGMENT_CHAT -> TabManager.TabIds.INDEX_CHATS
            FRAGMENT_MY -> TabManager.TabIds.INDEX_PROFILE
            else -> TabManager.TabIds.INDEX_TALKS
        }
    }

    companion object {
        const val MSG_JUMP_TAB_INT = "MSG_JUMP_TAB_INT"
        const val MSG_ROUTER = "MSG_ROUTER"
        const val FRAGMENT_CHAT = "/fragment/chat"
        const val FRAGMENT_MY = "/fragment/my"
    }
}
