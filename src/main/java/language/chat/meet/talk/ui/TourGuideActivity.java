/*
 * Hosts the three-page onboarding guide, reachable through the ARouter path "/app/guide". onCreate
 * attaches a FragmentAdapter to the ViewPager and binds a DrawablePageIndicator with normal and
 * selected drawables. It registers this activity as page-change listener on the indicator and
 * records first launch as done in Preferences. Selecting a page only makes the indicator visible,
 * and the scroll callbacks do nothing. Every page is a GuideFragment built from the same layout,
 * and only position 2 passes true for the last-page flag, which shows its start button.
 */
package language.chat.meet.talk.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdario.common.utils.Preferences;
import com.obdario.common.weiget.DrawablePageIndicator;

import language.chat.meet.talk.R;

@Route(path = "/app/guide")
public class TourGuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private DrawablePageIndicator mPagerIndicator;
    private ViewPager mPager;
    private FragmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guide);

        mPager = (ViewPager) findViewById(language.chat.meet.R.id.viewpager);
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);

        mPagerIndicator = (DrawablePageIndicator) findViewById(R.id.indicator);
        mPagerIndicator.setViewPager(mPager);
        mPagerIndicator.setNormalDrawable(R.drawable.indicator_normal);
        mPagerIndicator.setSelectedDrawable(R.drawable.indicator_selected);
        // The listener is set on the indicator, not on the ViewPager itself.
        mPagerIndicator.setOnPageChangeListener(this);
        // Marks page 0 as selected on the indicator before any swipe.
        mPagerIndicator.onPageSelected(0);
        // Written as soon as the guide opens, so IS_FIRST_LAUNCH is false even if the user leaves
        // without pressing skip or start.
        Preferences.setParam(this, "IS_FIRST_LAUNCH", false);
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    /**
     * position is not used; every selection just sets the indicator to VISIBLE.
     */
    private void updateIndicatorStatus(int position) {
        mPagerIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicatorStatus(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for a position whose fragment does not exist yet.
     */
    public class FragmentAdapter extends FragmentPagerAdapter
    {

        FragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return GuideFragment.newInstance(R.layout.splash_viewpager_start,R.drawable.icon_user_guide_step_1, R.string.txt_guide_title_step1,R.string.txt_guide_desc_step1, false);
                case 1:
                    return GuideFragment.newInstance(R.layout.splash_viewpager_start,R.drawable.icon_user_guide_step_2,R.string.txt_guide_title_step2,R.string.txt_guide_desc_step2, false);
                case 2:
                    return GuideFragment.newInstance(R.layout.splash_viewpager_start,R.drawable.icon_user_guide_step_3,R.string.txt_guide_title_step3,R.string.txt_guide_desc_step3, true);
                // Same page as case 2; with getCount() at 3, positions run 0 to 2, so this branch
                // is reached only if the count grows.
                default:
                    return GuideFragment.newInstance(R.layout.splash_viewpager_start,R.drawable.icon_user_guide_step_3,R.string.txt_guide_title_step3,R.string.txt_guide_desc_step3, true);
            }

        }

        @Override
        public int getCount()
        {
            // Must match the number of cases in getItem, and the last counted page should be the
            // one built with the last-page flag.
            return 3;
        }

    }
}
