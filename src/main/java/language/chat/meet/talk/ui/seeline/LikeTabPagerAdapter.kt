/*
 * Supplies the fragments for a tab pager, one per TabBallItem, picking the fragment class from
 * each item's fragmentId. The tab count is the list size.
 */
package language.chat.meet.talk.ui.seeline

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import language.chat.meet.talk.ui.chatlist.ChatListFragment
import language.chat.meet.talk.ui.talk.fragment.MainFragment
import language.chat.meet.talk.ui.my.mine.MyFragment
import language.chat.meet.talk.widget.maintab.TabBallItem

class LikeTabPagerAdapter : FragmentPagerAdapter {
  /**
   * Set only by the two-argument constructor; with the single-argument one, getItem and getCount
   * throw because it was never set.
   */
  private lateinit var mTabList: ArrayList<TabBallItem>

  constructor(fm:FragmentManager):super(fm){}
  constructor(fm: FragmentManager, list: ArrayList<TabBallItem>):this(fm){
    mTabList=list
  }

  override fun getItem(position: Int): Fragment {
    // Type 0 and any unknown type both give MainFragment; each call builds a new fragment.
    return when (mTabList[position].fragmentId) {
      0 -> {
        MainFragment()
      }
      1 -> {
        ChatListFragment()
      }
      2 -> {
        MyFragment()
      }
      else -> {
        MainFragment()
      }
    }
  }

  override fun getCount(): Int {
    return mTabList.size
  }

}
