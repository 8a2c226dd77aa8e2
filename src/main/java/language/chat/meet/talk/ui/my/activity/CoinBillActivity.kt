/*
 * Shows a two-page billing screen: a ViewPager whose first page lists recharge records and whose
 * second lists consumption records, each page a RecordListFragment told its kind by a "type"
 * argument. The two TextView tabs and the pager stay in step both ways: tapping a tab calls
 * setCurrentItem, and each page change calls selectTab to mark the matching tab. The toolbar's
 * left button closes the screen.
 */
package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.util.ToolbarBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import language.chat.meet.R
import language.chat.meet.talk.ui.chatlist.RecordListFragment

@Route(path = "/app/coinbill")
class CoinBillActivity : BaseActivity(), ToolbarBuilder.ToolbarListener2, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coin_bill)
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar)).setTitle(getString(R.string.bill)).setListener(this).setup()
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // 1: only the current fragment is resumed
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, 1) {
            override fun getItem(position: Int): androidx.fragment.app.Fragment {
                val arg = Bundle()
                // Position 0 gets "RECHARGE"; any other position, which with a count of 2 can only
                // be 1, gets "CONSUME".
                if (position == 0) {
                    arg.putString("type", "RECHARGE")
                } else {
                    arg.putString("type","CONSUME")
                }
                val list = RecordListFragment()
                list.arguments = arg
                return list
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // With a limit of 2, both pages' fragments stay alive once created, so switching tabs does
        // not rebuild them.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // ViewPager does not fire onPageSelected for the initial page, so without this call
        // neither tab would start selected.
        selectTab(0)
        findViewById<TextView>(R.id.gain).setOnClickListener(this)
        findViewById<TextView>(R.id.consume).setOnClickListener(this)
    }

    /**
     * Exactly one tab is selected: gain for page 0, consume for any other position.
     */
    private fun selectTab(position: Int) {
        findViewById<TextView>(R.id.gain).apply { isSelected = position == 0 }
        findViewById<TextView>(R.id.consume).apply { isSelected = position != 0 }
    }


    override fun onRightClick() = Unit

    override fun onLeftClick() {
        finish()
    }

    /**
     * A tab tap only moves the pager, and the page-change listener then updates the tab highlight.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.gain -> {
                val viewPager = findViewById<ViewPager>(R.id.viewpager)
                viewPager.setCurrentItem(0)
            }
            R.id.consume -> {
                val viewPager = findViewById<ViewPager>(R.id.viewpager)
                viewPager.setCurrentItem(1)
            }
            else -> Unit
        }
    }
}
