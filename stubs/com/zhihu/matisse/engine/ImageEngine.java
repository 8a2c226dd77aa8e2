// Stand-in for the Matisse image picker's ImageEngine contract for this build: the interface an
// app's image loader implements for the picker's thumbnails and previews. Written from the app's
// implementation (app.util.GlideImageLoader).
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** A still thumbnail, square of side resize, with placeholder while it loads. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** A GIF's thumbnail, shown still, square of side resize. */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** A full image at resizeX x resizeY. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** A GIF, animated, at resizeX x resizeY. */
    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Whether this engine can play animated GIFs. */
    boolean supportAnimatedGif();
}
