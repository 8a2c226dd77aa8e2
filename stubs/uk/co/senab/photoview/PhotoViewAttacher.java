// Stand-in for PhotoView 1.x (uk.co.senab.photoview) for this build, until the served package
// (com.github.chrisbanes.photoview:library:1.2.4, with its support-v4 dependency excluded) is on
// the class path: only the tap listener the app uses.
package uk.co.senab.photoview;

import android.view.View;

/** Holds the listener types of a PhotoView. */
public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /** A tap on the photo (x and y from 0 to 1 across the shown picture) or beside it. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
