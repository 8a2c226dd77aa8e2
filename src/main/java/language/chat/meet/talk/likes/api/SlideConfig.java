package language.chat.meet.talk.likes.api;

import android.view.animation.Interpolator;

import language.chat.meet.talk.likes.model.SlideDirection;

/**
 * How a panel slides away: the side it leaves by, how long it takes (ms) and its interpolator.
 */
public interface SlideConfig {
    SlideDirection getPosition();

    Interpolator getInterpolator();

    int getDuration();
}
