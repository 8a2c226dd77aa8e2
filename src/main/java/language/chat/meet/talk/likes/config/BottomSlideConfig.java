/*
 * Immutable slide settings (direction, duration, interpolator) that can only be made through the
 * nested Builder, since the constructor is private. The Builder starts at a bottom position, the
 * Normal speed value and a decelerating interpolator. Each setter replaces one value and returns
 * the builder, so calls can be chained. build passes the three current values to a new instance.
 */
package language.chat.meet.talk.likes.config;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import language.chat.meet.talk.likes.model.SlideDirection;
import language.chat.meet.talk.likes.model.SlideSpeed;
import language.chat.meet.talk.likes.api.SlideConfig;

public class BottomSlideConfig implements SlideConfig {

    private final SlideDirection position;
    private final int duration;
    private final Interpolator interpolator;

    @Override
    public SlideDirection getPosition() {
        return position;
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    private BottomSlideConfig(
            SlideDirection position, int duration, Interpolator interpolator) {
        this.position = position;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public static class Builder {
        private SlideDirection position = SlideDirection.Bottom;
        private int duration = SlideSpeed.Normal.value;
        /**
         * The Builder creates one interpolator, so every config built from the same Builder shares
         * that instance unless setInterpolator replaces it.
         */
        private Interpolator interpolator = new DecelerateInterpolator();

        public BottomSlideConfig build() {
            // build can be called again after more setters; earlier configs keep the values they
            // were built with.
            return new BottomSlideConfig(
                    position,
                    duration,
                    interpolator
            );
        }

        public Builder setPosition(SlideDirection position) {
            this.position = position;
            return this;
        }

        /**
         * Any int is accepted and passed to build unchanged, including zero or negative values.
         */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }
}
