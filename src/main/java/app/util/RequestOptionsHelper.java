/*
 * Builds Glide RequestOptions that use one fixed drawable for both placeholder and error, apply a
 * circle crop and disable animation. Also builds a CustomTarget that sets a loaded drawable as a
 * view's background.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.common.config.AppResources;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载选项的工具类
 */
public class RequestOptionsHelper {

    /**
     * The same drawable is passed to placeholder and error, and a new options object is built on every call.
     */
    public static RequestOptions createPlaceholderOptions() {
        RequestOptions placeholderOptions = new RequestOptions();
        return placeholderOptions.placeholder(AppResources.drawable.image_placeholder)
                          .error(AppResources.drawable.image_placeholder)
                          .dontAnimate()
                          .circleCrop();
    }

    /**
     * Same settings as createPlaceholderOptions, but both slots use the image_error drawable.
     */
    public static RequestOptions createErrorOptions() {
        RequestOptions errorOptions = new RequestOptions();
        return errorOptions.placeholder(AppResources.drawable.image_error)
                    .error(AppResources.drawable.image_error)
                    .dontAnimate()
                    .circleCrop();
    }

    /**
     * onLoadCleared is empty, so when Glide clears the request, the view keeps the last background
     * that was set.
     */
    public static CustomTarget<Drawable> createBackgroundTarget(View v) {
        return new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // View.setBackground exists only from API 16; older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    v.setBackground(resource);
                } else {
                    v.setBackgroundDrawable(resource);
                }
            }
        };
    }


}
