/*
 * TextSwitcher that cycles through a list of HTML strings on a timer posted to its own view.
 * setTexts replaces the list, shows a random entry and calls start. start schedules switchRunnable
 * only when there are at least two texts, and each run advances currentIndex and reposts itself
 * after interval. stop sets paused and removes the pending callback.
 */
package language.chat.meet.talk.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RotatingTextSwitcher extends TextSwitcher {
    private ArrayList<String> texts = new ArrayList<>();
    /**
     * setTexts resets this to 0 even though the first text it shows is random, so the first switch
     * always shows entry 1.
     */
    private int currentIndex;
    private boolean paused;
    private static final int DEFAULT_INTERVAL = 2000;  //默认时间

    public int getCurrentIndex() {
        return currentIndex;
    }

    private int interval = DEFAULT_INTERVAL;

    public RotatingTextSwitcher(Context context) {
        super(context);
    }

    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stop was called exits here without reposting, which ends
            // the cycle.
            if (paused) {
                return;
            }
            int size = texts.size();
            if (size != 0) {
                // Wraps around: with three texts the index goes 1, 2, 0, 1.
                currentIndex = (currentIndex + 1) % size;
                setText(Html.fromHtml(texts.get(currentIndex)));
            }
            // Removing before posting keeps at most one run pending, even if start was called in
            // between.
            removeCallbacks(this);
            postDelayed(this, interval);
        }
    };

    public void start() {
        if (texts.size() > 1) {
            paused = false;
            removeCallbacks(switchRunnable);
            postDelayed(switchRunnable, interval);
        }
    }

    public void setTexts(List<String> category) {
        if (category == null || category.isEmpty()) {
            return;
        }
        stop();
        paused = false;
        texts.clear();
        texts.addAll(category);

        currentIndex = 0;
        int random = new Random().nextInt(texts.size());
        setCurrentText(Html.fromHtml(texts.get(random)));
        start();
    }

    public void stop() {
        paused = true;
        removeCallbacks(switchRunnable);
    }


    /**
     * 设置滑动时间间隔
     * <p>
     * 默认2000毫秒
     */

    public void setInterval(int interval) {
        // Values at or below the 2000 ms default become 2000: 500 becomes 2000, while 3000 stays.
        // The new value takes effect from the next post.
        if (interval > DEFAULT_INTERVAL) {
            this.interval = interval;
        } else {
            this.interval = DEFAULT_INTERVAL;
        }
    }

    public RotatingTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
