/*
 * Supplies the main screen's pager with one fragment per tab entry, picking each fragment from the
 * entry's fragmentId and taking the page count from the tab list's size.
 */
package language.chat.meet.talk.ui.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import language.chat.meet.talk.ui.chat.fragment.ChatsFragment
import language.chat.meet.talk.ui.my.fragment.MyFragment
import language.chat.meet.talk.ui.talk.fragment.MainFragment
import language.chat.meet.talk.widget.maintab.TabBallItem

/**
 * 主界面 导航索引 fragment adapter
 */
class MainAdapter : FragmentPagerAdapter {
    private lateinit var mTabList: ArrayList<TabBallItem>

    constructor(fm: FragmentManager?) : super(fm)

    constructor(fm: FragmentManager?, list: ArrayList<TabBallItem>) : this(fm) {
        mTabList = list
    }

    override fun getItem(position: Int): Fragment {
        // Ids 0, 1 and 2 map to the three screens, and any other id falls back to MainFragment, so
        // an entry with id 5 still shows MainFragment.
        return when (mTabList[position].fragmentId) {
            0 -> MainFragment()
            1 -> ChatsFragment()
            2 -> MyFragment()
            else -> MainFragment()
        }
    }

    override fun getCount() = mTabList.size
}
