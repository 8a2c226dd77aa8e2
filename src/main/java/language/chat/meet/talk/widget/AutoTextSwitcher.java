/*
 * A TextSwitcher that cycles through a list of HTML-formatted strings on a timer. startAutoSwitch
 * copies the list, shows a random entry without animation and calls start, which schedules
 * switchRunnable on the view's handler. Each run advances to the next index, shows that string and
 * reposts itself after mInterval ms. This repeats until stop sets the flag and removes the pending
 * callback.
 */
package language.chat.meet.talk.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AutoTextSwitcher extends TextSwitcher {
    private boolean mStopRunnable;

    private ArrayList<String> mTextArray = new ArrayList<String>();
    private int mCurrentIndex;
    private int mInterval = 2000;

    private static final int sDefaultInterval = 2000;

    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked first so a run after stop() neither changes the text nor reposts.
            if(mStopRunnable) {
                return;
            }

            int size = mTextArray.size();
            if(size != 0) {
                mCurrentIndex = (mCurrentIndex + 1) % size;
                setText(Html.fromHtml(mTextArray.get(mCurrentIndex)));
            }

            // Removing first leaves at most one pending copy on the queue.
            removeCallbacks(switchRunnable);
            postDelayed(switchRunnable, mInterval);
        }
    };

    public AutoTextSwitcher(Context context) {
        super(context);
    }

    public AutoTextSwitcher(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public void startAutoSwitch(List<String> txtList) {
        if(txtList == null || txtList.isEmpty()) {
            return;
        }

        stop();

        mStopRunnable = false;

        mTextArray.clear();

        mTextArray.addAll(txtList);
        mCurrentIndex = 0;

        // The random first entry does not set mCurrentIndex: with three items and index 2 shown,
        // the first tick shows index 1.
        Random random = new Random();
        int index = random.nextInt(mTextArray.size());

        setCurrentText(Html.fromHtml(mTextArray.get(index)));

        start();
    }

    public void stop() {
        mStopRunnable = true;
        removeCallbacks(switchRunnable);
    }

    public void start() {
        // With a single entry there is nothing to switch to, so no timer is posted.
        if(mTextArray.size() > 1) {
            mStopRunnable = false;
            removeCallbacks(switchRunnable);
            postDelayed(switchRunnable, mInterval);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setInterval(int interval) {
        // Clamps to at least 2000 ms: 1500 becomes 2000, while 3000 stays 3000.
        if(interval > sDefaultInterval) {
            mInterval = interval;
        } else {
            mInterval = sDefaultInterval;
        }
    }
}
