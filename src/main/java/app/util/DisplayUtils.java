/*
 * Converts lengths between dp, sp and pixels and reports screen size, reading the display metrics
 * into static fields the first time init runs and reusing them afterwards. Every getter and
 * converter calls init first, except getWidthScale and getDisplayWidth, which query the
 * WindowManager on each call. The cached values come from whichever Context reaches init first,
 * and they stay as they are, because nothing in this class clears the initialized flag.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Like the other public metric fields, this holds zero until init has run, so reading it
     * directly before any getter or converter has been called gives 0.
     */
    public static float density;

    public static int densityDpi;

    public static int dpToPx(Context context, float dp) {
        init(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest whole pixel: at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToSp(Context context, float dp) {
        // Goes from dp to px with density and then from px to sp with scaledDensity, rounding at
        // each step; when scaledDensity equals density the result equals the input.
        return pxToSp(context, dpToPx(context, dp));
    }

    public static float getDensity(Context context) {
    	init(context);
    	return density;
    }

    public static int getScreenHeight(Context context) {
    	init(context);
    	return screenHeight;
    }

    public static int getScreenWidth(Context context) {
    	init(context);
    	return screenWidth;
    }

    public static float getWidthScale(Context context) {
    	// Live width divided by a 720-pixel reference, so a 1080-pixel-wide display gives 1080 /
    	// 720 = 1.5.
    	return (float)getDisplayWidth(context)/(float)720;
    }

    @SuppressLint("NewApi")
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(
        		Context.WINDOW_SERVICE);
        // Display.getSize exists from API 13; older versions use the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            return outSize.x;
        } else {
            return wm.getDefaultDisplay().getWidth();
        }
    }

    public static int pxToDp(Context context, float px) {
        init(context);
        return (int) (px / density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        init(context);
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int spToDp(Context context, float spValue) {
        return pxToDp(context, spToPx(context, spValue));
    }

    public static int spToPx(Context context, float sp) {
        init(context);
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int screenWidth;

    public static int screenHeight;

    public static float xdpi;

    public static float ydpi;

    private static boolean initialized = false;

    public static void init(Context context) {
        // After the first call this returns at once, so later changes to the metrics, such as
        // rotation or a font-scale change, do not reach the cached fields.
        if (initialized) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        densityDpi = dm.densityDpi;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        initialized = true;
    }

    public static float scaledDensity;

}
