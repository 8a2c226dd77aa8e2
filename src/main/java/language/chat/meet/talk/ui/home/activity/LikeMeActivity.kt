/*
 * Hosts two LikeMeFragment pages in a ViewPager, with a tab text view for each, and a toolbar
 * whose right button starts hidden. Tabs and pages stay in step both ways: a tab tap moves the
 * pager, and a page change marks the tab and shows the right button only if that page has people.
 * The activity reaches the pages through LikeMeActivityCallback.
 */
package language.chat.meet.talk.ui.home.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.util.ToolbarBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import language.chat.meet.R
import language.chat.meet.talk.ui.demo.LikeMeFragment

/**
 * 喜欢我的 / 看过我的: the two LikeMeFragment pages (who liked the user, who visited), opened from
 * the chats tab's "Likes" row. The toolbar's right button clears the shown page's list.
 */
@Route(path = "/app/likeme")
class LikeMeActivity : BaseActivity() {

    /** What the activity asks of each page. */
    interface LikeMeActivityCallback {
        fun refreshCountdown()
        fun getPersonCount(): Int
    }

    private lateinit var titleHelper: ToolbarBuilder
    private lateinit var viewPager: ViewPager
    /**
     * Index 0 is the likes page and index 1 the visits page; the adapter serves these same
     * objects.
     */
    private val pages = ArrayList<LikeMeFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_likeme)
        titleHelper = ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.likeme_title))
            .setRightText(getString(R.string.likeme_clear))
            .hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onBackClick() {
                    finish()
                }

                override fun onRightClick() {
                    val page = pages[viewPager.currentItem]
                    // The right button acts only when the shown page has at least one person.
                    if (page.getPersonCount() > 0) page.refreshCountdown()
                }
            })
        for ((index, isLike) in arrayOf(true, false).withIndex()) {
            // FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
            // id>:<position>. After the activity is recreated, the restored pages are reused here
            // instead of new copies being made. PAGE_IS_LIKE is true for index 0 and false for
            // index 1.
            val page = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpLikeMe}:$index") as? LikeMeFragment
                ?: LikeMeFragment().apply { arguments = Bundle().apply { putBoolean("PAGE_IS_LIKE", isLike) } }
            pages.add(page)
        }
        viewPager = findViewById(R.id.vpLikeMe)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
        }
        val tabs = arrayOf(findViewById<TextView>(R.id.tvTabLikeMe), findViewById<TextView>(R.id.tvTabSeeMe))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { viewPager.currentItem = index } }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
                // This listener is the only caller of setHasData in this class, so the button's
                // visibility changes only on a page change.
                setHasData(pages[position].getPersonCount() > 0)
            }
        })
        tabs[0].isSelected = true
    }

    /** A page with people shows the clear button. */
    fun setHasData(hasData: Boolean) {
        // GONE takes the view out of the layout, not just out of sight.
        findViewById<View>(R.id.toolbar_right_tv).visibility = if (hasData) View.VISIBLE else View.GONE
    }
}
