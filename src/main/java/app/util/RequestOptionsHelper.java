package app.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.common.config.AppResources;
import d.c.a.w.h_2;
import d.c.a.w.l.e_2;
import d.c.a.w.m.f_2;

/**
 * 图片加载选项的工具类
 */
public class RequestOptionsHelper {

    /**
     * The same drawable is passed to y0 and z, and a new options object is built on every call.
     */
    public static h_2 createPlaceholderOptions() {
        h_2 placeholderOptions = new h_2();
        return placeholderOptions.y0(AppResources.drawable.image_placeholder)
                          .z(AppResources.drawable.image_placeholder)
                          .u()
                          .p();
    }

    /**
     * Mirrors createPlaceholderOptions, using the error image.
     */
    public static h_2 createErrorOptions() {
        h_2 errorOptions = new h_2();
        return errorOptions.y0(AppResources.drawable.image_error)
                    .z(AppResources.drawable.image_error)
                    .u()
                    .p();
    }

    public static e_2<Drawable> createBackgroundTarget(View v) {
        return new e_2<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
                // setBackground exists only from API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    v.setBackground(resource);
                } else {
                    v.setBackgroundDrawable(resource);
                }
            }
        };
    }


}
