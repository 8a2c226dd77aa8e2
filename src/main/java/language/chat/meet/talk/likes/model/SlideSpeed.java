package language.chat.meet.talk.likes.model;

/**
 * Slide animation speeds; {@link #value} is the duration in milliseconds.
 */
public enum SlideSpeed {
    Normal(300),
    Slow(500);

    public final int value;

    SlideSpeed(int value) {
        this.value = value;
    }
}
