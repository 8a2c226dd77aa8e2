/*
 * Horizontal radio group that builds equal-width tab buttons through a ViewFactory and lets
 * callers select a tab by position. It registers itself as RadioGroup's real listener and forwards
 * each change to the listener given to setOnCheckedChangeListener, so that listener also hears
 * checks made by checkIndex. setFactory must be called before initTabs.
 */
package language.chat.meet.talk.widget.maintab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 记得使用mTabBall.setOnCheckedChangeListener
 * 这样你就可以使用checkIndex(index)来达到选中的效果
 */
public class TabBallGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
    private RadioGroup.OnCheckedChangeListener mOuterChangedListener;
    private ViewFactory mFactory;

    public TabBallGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabBallGroup(Context context) {
        this(context, null);
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        // This uses super because the overridden setter only stores the outer listener; calling
        // that setter here would never register this object with RadioGroup.
        super.setOnCheckedChangeListener(this);
    }

    public void initTabs(List<TabBallItem> fragments) {
        // Fewer than two items returns early and leaves the existing children in place.
        if (fragments == null || fragments.isEmpty() || fragments.size() < 2) {
            return;
        }

        removeAllViews();

        int len = fragments.size();
        for (int i = 0; i < len; i++) {
            // Zero width with weight 1 gives every button an equal share of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1F);
            TabBallButton button = mFactory.makeView(fragments.get(i));
            // Index -1 appends, so children follow list order.
            addView(button, -1, params);
        }
    }

    public void checkIndex(int index) {
        // Positions at or past the child count are ignored.
        if(index >= getChildCount()) {
           return;
        }

        int validIndex;
        if(mFactory instanceof TabBallDataProvider) {
            validIndex = ((TabBallDataProvider) mFactory).getCheckIndex(index);
        } else {
            validIndex = index;
        }
        View tab = getChildAt(validIndex);
        // Checking by id makes RadioGroup uncheck the previous button and call onCheckedChanged.
        check(tab.getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int state) {
        if (mOuterChangedListener != null) {
            mOuterChangedListener.onCheckedChanged(radioGroup, state);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener li) {
        // Replaces any earlier outer listener; only one is kept.
        mOuterChangedListener = li;
    }

    public interface ViewFactory {
        TabBallButton makeView(TabBallItem fragment);
    }

    public TabBallGroup setFactory(ViewFactory factory) {
        mFactory = factory;
        return this;
    }

    public interface ITabBallCheckInterceptor {
        boolean allowCheckedChange(RadioGroup radioGroup, int state);
    }

}
