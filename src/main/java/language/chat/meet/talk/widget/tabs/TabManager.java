/*
 * Supplies three default tabs and builds a BadgeTabView for each item when TabGroup asks. The
 * constructor fills the tab list through init, so a new manager already holds talks, chats and
 * profile in that order. Each further init call appends another set. The index mapping returns its
 * input unchanged, and the checked hook returns true.
 */
package language.chat.meet.talk.widget.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RadioGroup;

import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import language.chat.meet.talk.widget.maintab.TabBallItem;

import language.chat.meet.R;

/**
 * Holds the tab items and creates their views.
 */
public class TabManager implements TabGroup.TabViewFactory, TabGroup.OnTabCheckedListener {

    /**
     * Tabs.
     */
    private List<TabBallItem> tabs = new ArrayList<>();


    private Context context;


    public TabManager(Context context) {
        this.context = context;
        init();
    }


    private void addDefaultTabs() {
        addTab(TabIds.INDEX_TALKS, R.string.title_talks, R.drawable.xml_icon_talk);
        addTab(TabIds.INDEX_CHATS, R.string.title_chats, R.drawable.xml_icon_chat);
        addTab(TabIds.INDEX_PROFILE, R.string.title_profile, R.drawable.xml_icon_my);
    }


    @Override
    public BadgeTabView createTabView(TabBallItem tabItem) {
        // Returns null when there is no context, so no view is built.
        if (context == null || tabs == null) {
            return null;
        }

        BadgeTabView tabView = new BadgeTabView(context);

        // A title resource of -1 gives a tab with only an icon.
        if (tabItem.tabTitle != -1) {
            tabView.setText(tabItem.tabTitle);
        }
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tabView.setPadding(0, DisplayUtils.dpToPx(context, 4f), 0, 0);

        tabView.setCompoundDrawablesWithIntrinsicBounds(null,
                context.getResources().getDrawable(tabItem.tabIcon), null, null);

        tabView.updateTextColor();
        // The view id comes from the item's fragmentId, and this is the id TabGroup.selectTab
        // checks.
        tabView.setId(tabItem.fragmentId);

        return tabView;
    }

    public void addTab(int id, int titleResId, int iconResId) {
        tabs.add(new TabBallItem(id, titleResId, iconResId));
    }

    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    public List<TabBallItem> getTabs() {
        return tabs;
    }

    public void init() {
        addDefaultTabs();
    }

    @Override
    public boolean onTabChecked(RadioGroup group, int checkedId) {
        return true;
    }


    public int resolveIndex(int index) {
        return index;
    }


    public static class TabIds {
        /**
         * These indexes follow the order in which addDefaultTabs adds tabs, so they also serve as
         * positions for TabGroup.selectTab.
         */
        public static final int INDEX_TALKS = 0;
        public static final int INDEX_CHATS = 1;
        public static final int INDEX_PROFILE = 2;

        public static final int[] TAB_IDS = {
                R.id.menu_talks,
                R.id.menu_chats,
                R.id.menu_profile};
    }
}
