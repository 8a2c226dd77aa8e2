/*
 * A horizontal radio group whose tabs are built from a list of items by a bound factory and
 * selected by index. Its own checked-change callback is registered on the base class at init. Any
 * listener set from outside is stored and called from that callback, so a caller cannot replace
 * the internal hook. bindManager must run before setTabs, because setTabs asks the factory for
 * every view.
 */
package language.chat.meet.talk.widget.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

import language.chat.meet.talk.widget.maintab.TabBallItem;

/**
 * Radio group hosting the tab views.
 */
public class TabGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TabViewFactory manager;

    private OnCheckedChangeListener checkedListener;

    public TabGroup(Context context) {
        this(context, null);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(RadioGroup.HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        // Calls super directly because the overridden setter below only stores the outside
        // listener.
        super.setOnCheckedChangeListener(this);
    }

    public void selectTab(int index) {
        if (index < getChildCount()) {
            if (manager instanceof TabManager) {
                // Only a TabManager factory can remap the index; the check then uses the child's
                // view id as set by createTabView.
                index = ((TabManager) manager).resolveIndex(index);
            }

            check(getChildAt(index).getId());
        }
    }

    public void setTabs(List<TabBallItem> tabs) {
        // A list of fewer than two tabs leaves the current children in place.
        if (tabs == null || tabs.isEmpty() || tabs.size() < 2)
            return;

        removeAllViews();

        for (int i = 0; i < tabs.size(); i++) {
            // Width 0 with weight 1 splits the row evenly among the tabs.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

            TabBallItem tab = tabs.get(i);

            BadgeTabView badgeTabView = manager.createTabView(tab);

            addView(badgeTabView, -1, layoutParams);
        }
    }

    public TabGroup bindManager(TabViewFactory manager) {
        this.manager = manager;

        return this;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(group, checkedId);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }


    public interface TabViewFactory {
        BadgeTabView createTabView(TabBallItem tabItem);
    }


    public interface OnTabCheckedListener {
        boolean onTabChecked(RadioGroup group, int checkedId);
    }
}
