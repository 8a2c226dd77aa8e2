package language.chat.meet.talk.likes.model;

/**
 * Side from which a sliding panel enters and leaves.
 */
public enum SlideDirection {
    Bottom,
    Right
}
