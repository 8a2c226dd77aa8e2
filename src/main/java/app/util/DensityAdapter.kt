/*
 * Rescales screen density so that a layout designed at a fixed dp width or height fills the
 * current screen. applyDensity derives the density from the activity's pixel size. It then writes
 * the same density, scaledDensity and densityDpi into both the activity's and the application's
 * DisplayMetrics, so later dp and sp conversions through either resource set agree.
 */
package app.util

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

object DensityAdapter {
    /**
     * 按设计稿高度(dp值)适配当前页面的 density
     */
    fun adaptHeight(activity: Activity, designHeightInDp: Int) {
        applyDensity(activity, designHeightInDp, false)
    }

    /**
     * 按设计稿宽度(dp值)适配当前页面的 density
     */
    fun adaptWidth(activity: Activity, designWidthInDp: Int) {
        applyDensity(activity, designWidthInDp, true)
    }

    fun applyDensity(activity: Activity, sizeInDp: Int, isVerticalSlide: Boolean) {

        // densityDpi = 160 x density
        val systemDm: DisplayMetrics = Resources.getSystem().getDisplayMetrics()
        val appDm: DisplayMetrics = activity.getApplication().getResources().getDisplayMetrics()
        val activityDm: DisplayMetrics = activity.getResources().getDisplayMetrics()
        if (isVerticalSlide) {
            // 适配页面宽度
            activityDm.density = activityDm.widthPixels / sizeInDp.toFloat()
        } else {
            // 适配页面高度
            activityDm.density = activityDm.heightPixels / sizeInDp.toFloat()
        }
        val targetDensity: Float = activityDm.density
        // Keeps the user's font scale. With a 1080 px width and a 360 dp design, density is 3.0
        // and densityDpi is 480; a system ratio of 1.15 then gives a scaledDensity of 3.45.
        val targetScaledDensity: Float = (targetDensity * (systemDm.scaledDensity / systemDm.density))
        val targetDensityDpi: Int = (160 * targetDensity).toInt()

        activityDm.scaledDensity = targetScaledDensity
        activityDm.densityDpi = targetDensityDpi

        appDm.density = targetDensity
        appDm.scaledDensity = targetScaledDensity
        appDm.densityDpi = targetDensityDpi
    }
}
