/*
 * Supplies the three main tabs (talks, chats, profile) to a TabBallGroup. The constructor fills a
 * list of TabBallItem, the group takes this object as its factory, and makeView turns each item
 * into a configured TabBallButton. It also answers the group's check hooks, allowing every checked
 * change and passing tab indexes through unchanged.
 */
package language.chat.meet.talk.widget.maintab;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RadioGroup;

import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import language.chat.meet.talk.R;

public class TabBallDataProvider implements TabBallGroup.ViewFactory, TabBallGroup.ITabBallCheckInterceptor {
    /**
     * Filled in order by the constructor, so list order is tab order.
     */
    private List<TabBallItem> mTabBallItemList = new ArrayList<>();
    private Context mContext;

    public TabBallDataProvider(Context context) {
        mContext = context;
        init();
    }

    public static class Fragments {
        public static final int FRAGMENT_TALK = 0;
        public static final int FRAGMENT_CHAT = 1;
        public static final int FRAGMENT_MY = 2;

        public static final int[] FRAGMENT_IDS = new int[] {
                R.id.menu_talk,
                R.id.menu_chat,
                R.id.menu_profile
        };
    }


    public void init() {
        initTabBallItems();
    }

    public List<TabBallItem> getTabBallItems() {
        return mTabBallItemList;
    }

    private void initTabBallItems() {
        // The first argument becomes each button's view id, so the buttons get ids 0, 1 and 2, the
        // same values as FRAGMENT_TALK, FRAGMENT_CHAT and FRAGMENT_MY.
        addNewFragmentInfo(0, R.string.title_talks, R.drawable.xml_icon_talk);
        addNewFragmentInfo(1, R.string.title_chats, R.drawable.xml_icon_chat);
        addNewFragmentInfo(2, R.string.title_profile, R.drawable.xml_icon_my);
    }

    /**
     * Appends with no duplicate check, so calling it after construction adds an extra tab to the
     * list.
     */
    public void addNewFragmentInfo(int fragmentId, int title, int drawable) {
        TabBallItem fi = new TabBallItem(fragmentId, title, drawable);
        mTabBallItemList.add(fi);
    }

    public int getCounts() {
        return mTabBallItemList != null ? mTabBallItemList.size() : 0;
    }

    @Override
    public TabBallButton makeView(TabBallItem fragment) {
        if(mContext == null) {
            return null;
        }

        if (mTabBallItemList == null) {
            return null;
        }

        TabBallButton ball = new TabBallButton(mContext);
        // A title of -1 leaves the button without text.
        if(fragment.tabTitle != -1) {
            ball.setText(fragment.tabTitle);
        }
        ball.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ball.setPadding(0, DisplayUtils.dpToPx(mContext, 4F), 0, 0);
        // The icon is drawn above the text at its own intrinsic size.
        ball.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(fragment.tabIcon), null, null);
        // Applies the normal/selected color list from the button's own color resource ids.
        ball.setTextColor();
        ball.setId(fragment.fragmentId);
        return ball;
    }

    @Override
    public boolean allowCheckedChange(RadioGroup radioGroup, int checkedId) {
        return true;
    }

    /**
     * Identity mapping: TabBallGroup.checkIndex uses the result to pick which child to check.
     */
    public int getCheckIndex(int index) {
        return index;
    }


}
