// Stand-in for the youth Banner library (1.x API) for this build: the page click listener.
package com.youth.banner.listener;

/** Told the index (from 0, into the list given to setImages) of the page that was tapped. */
public interface OnBannerListener {
    void onBannerClick(int position);
}
