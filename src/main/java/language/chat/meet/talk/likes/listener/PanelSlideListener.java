/*
 * Callback contract for panel and child slide events: hide, slide offset, child state and drag
 * changes, open, anchor and reset. EMPTY_LISTENER implements all seven methods as no-ops, so it
 * can stand in wherever a non-null listener is required.
 */
package language.chat.meet.talk.likes.listener;

import android.view.View;

import language.chat.meet.talk.likes.model.SlideDirection;

public interface PanelSlideListener {

    /**
     * Every body is empty, so a holder that uses this listener drops all events without side
     * effects.
     */
    PanelSlideListener EMPTY_LISTENER = new PanelSlideListener() {
        @Override
        public void onPanelHidden(SlideDirection panel) {
        }

        @Override
        public void onPanelSlide(SlideDirection panel, float slideOffset) {
        }

        @Override
        public void onChildStateChanged(View panel, int state) {
        }

        @Override
        public void onChildDragged(View panel, int state) {
        }

        @Override
        public void onPanelOpened() {
        }

        @Override
        public void onPanelAnchored(SlideDirection panel) {
        }

        @Override
        public void onPanelReset() {
        }
    };


    void onPanelHidden(SlideDirection panel);

    void onPanelSlide(SlideDirection panel, float slideOffset);

    /**
     * The state int is passed through with the child view; its values come from the caller.
     */
    void onChildStateChanged(View panel, int state);

    void onChildDragged(View panel, int state);

    void onPanelOpened();

    void onPanelAnchored(SlideDirection panel);

    void onPanelReset();
}
