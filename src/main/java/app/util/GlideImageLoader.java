package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Implements ImageEngine. The four loaders differ only in the options built and the calls made
 * before load(uri).
 */
public class GlideImageLoader implements ImageEngine {

    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions();
        RequestOptions requestOptions = options.override(width, height)
               .priority(Priority.HIGH)
               .fitCenter();

        Glide.with(context)
             .load(uri)
             .apply(requestOptions)
             .into(imageView);
    }

    /**
     * resize and maxSize are passed to override as its first and second arguments.
     */
    @Override
    public void loadGifImage(Context context, int resize, int maxSize, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions();
        RequestOptions requestOptions = options.override(resize, maxSize)
               .priority(Priority.HIGH)
               .fitCenter();

        Glide.with(context)
             .asGif()
             .load(uri)
             .apply(requestOptions)
             .into(imageView);
    }


    /**
     * loadThumbnail and loadGifThumbnail have identical bodies, so keep them in step when changing either. Both pass resize
     * as both dimensions.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions();
        RequestOptions requestOptions = options.override(resize, resize)
               .placeholder(placeholder)
               .centerCrop();


        Glide.with(context)
             .asBitmap()
             .load(uri)
             .apply(requestOptions)
             .into(imageView);

    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions();
        RequestOptions requestOptions = options.override(resize, resize)
               .placeholder(placeholder)
               .centerCrop();


        Glide.with(context)
             .asBitmap()
             .load(uri)
             .apply(requestOptions)
             .into(imageView);
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

}
