// Stand-in for the youth Banner library (1.x API) for this build: the page view maker the app gives a Banner.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and loads an image (a path, URL or resource) into it. */
public interface ImageLoaderInterface<T extends View> {

    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
