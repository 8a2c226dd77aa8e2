/*
 * Immutable slide settings in the same shape as the bottom variant, but the Builder defaults to
 * the right position, the Slow speed value and an accelerating interpolator. Values come only from
 * the Builder: setters override one field at a time and return the builder, and build hands the
 * current three to the private constructor.
 */
package language.chat.meet.talk.likes.config;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import language.chat.meet.talk.likes.model.SlideDirection;
import language.chat.meet.talk.likes.model.SlideSpeed;
import language.chat.meet.talk.likes.api.SlideConfig;

public class RightSlideConfig implements SlideConfig {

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

    private RightSlideConfig(
            SlideDirection position, int duration, Interpolator interpolator) {
        this.position = position;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public static class Builder {
        private SlideDirection position = SlideDirection.Right;
        private int duration = SlideSpeed.Slow.value;
        /**
         * A single accelerating interpolator per Builder is reused by every build() call unless it
         * is replaced.
         */
        private Interpolator interpolator = new AccelerateInterpolator();

        public RightSlideConfig build() {
            return new RightSlideConfig(
                    position,
                    duration,
                    interpolator
            );
        }

        /**
         * The direction can be changed here, so a config of this class need not point right.
         */
        public Builder setPosition(SlideDirection position) {
            this.position = position;
            return this;
        }

        /**
         * The duration is stored exactly as given; no speed value is forced.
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
