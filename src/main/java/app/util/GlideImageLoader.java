package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import d.c.a.d_2;
import d.c.a.j_2;
import d.c.a.w.h_2;
import d.n.a.f.a_2;

/**
 * Implements a_2. The four loaders differ only in the options built and the calls made before
 * b(uri).
 */
public class GlideImageLoader implements a_2 {

    @Override
    public void a(Context context, int width, int height, ImageView imageView, Uri uri) {
        h_2 options = new h_2();
        h_2 requestOptions = options.x0(width, height)
               .A0(j_2.HIGH)
               .D();

        d_2.D(context)
             .b(uri)
             .j(requestOptions)
             .k1(imageView);
    }

    /**
     * resize and maxSize are passed to x0 as its first and second arguments.
     */
    @Override
    public void c(Context context, int resize, int maxSize, ImageView imageView, Uri uri) {
        h_2 options = new h_2();
        h_2 requestOptions = options.x0(resize, maxSize)
               .A0(j_2.HIGH)
               .D();

        d_2.D(context)
             .p()
             .b(uri)
             .j(requestOptions)
             .k1(imageView);
    }


    /**
     * d and e have identical bodies, so keep them in step when changing either. Both pass resize
     * as both dimensions.
     */
    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        h_2 options = new h_2();
        h_2 requestOptions = options.x0(resize, resize)
               .z0(placeholder)
               .n();


        d_2.D(context)
             .m()
             .b(uri)
             .j(requestOptions)
             .k1(imageView);

    }

    @Override
    public void e(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        h_2 options = new h_2();
        h_2 requestOptions = options.x0(resize, resize)
               .z0(placeholder)
               .n();


        d_2.D(context)
             .m()
             .b(uri)
             .j(requestOptions)
             .k1(imageView);
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean b() {
        return true;
    }

}
