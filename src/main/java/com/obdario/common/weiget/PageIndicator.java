package com.obdario.common.weiget;

import androidx.viewpager.widget.ViewPager;

/**
 * A page indicator bound to a ViewPager: it listens to the pager's page changes and draws the
 * current page.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /** Binds the indicator to the pager and shows the given page as current. */
    void bind(ViewPager viewPager, int currentItem);

    /** Binds the indicator to the pager. */
    void setViewPager(ViewPager view);

    /** Moves the pager and the indicator to the given page. */
    void setCurrentItem(int item);

    /** A listener that is also told of the pager's page changes. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** Redraws the indicator, e.g. after the page count changed. */
    void refresh();
}
