/*
 * Rescales Android display metrics so that a design size in dp spans the real screen. The vertical
 * and horizontal helpers both call adaptScreen. It writes a new density into the activity's
 * metrics and then copies the same values into the application's metrics.
 */
package com.obdario.common.utils

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

/** 屏幕适配工具类，达到适配的方式可以缩放比例： 这里只提供两种适配方式：
 *
 * 1. 竖屏适配(按设计图宽度) 2. 横屏适配(按设计图高度) 原理：通过重写 density 从而达到缩放，大于设计，放大，小于设计，则缩小。
 *
 */
object ScreenUtils {

    /**
     * 竖屏适配，基于设计图宽度为 dp
     */
    fun adaptScreen4VerticalSlide(activity: Activity, designWidthInDp: Int) {
        adaptScreen(activity, designWidthInDp, true)
    }

    /**
     * 横屏适配，基于设计图高度为 dp
     */
    fun adaptScreen4HorizontalSlide(activity: Activity, designHeightInDp: Int) {
        adaptScreen(activity, designHeightInDp, false)
    }

    /**
     * Changes the metrics objects in place rather than copies; for example, widthPixels 1080 with
     * a 360 dp design gives density 3.0.
     */
    fun adaptScreen(activity: Activity, sizeInDp: Int, isVerticalSlide: Boolean) {
        val systemDisplayMetrics = Resources.getSystem()
                .displayMetrics
        val appDisplayMetrics = activity.application
                .resources
                .displayMetrics
        val targetDisplayMetrics = activity.resources.displayMetrics
        if (isVerticalSlide) {
            // 根据竖屏的 宽度的 dp 进行缩放，> 设计图 放大 < 设计图 缩小
            targetDisplayMetrics.density = targetDisplayMetrics.widthPixels / sizeInDp.toFloat()
        } else {
            // 根据横屏的高度进行缩放
            targetDisplayMetrics.density = targetDisplayMetrics.heightPixels / sizeInDp.toFloat()
        }
        // DENSITY_DEFAULT is 160, so density 3.0 gives densityDpi 480, and toInt drops any
        // fraction; the font ratio below keeps the user's text scale, so a system 3.3 over 3.0
        // makes scaledDensity 3.3.
        targetDisplayMetrics.densityDpi = (targetDisplayMetrics.density * DisplayMetrics.DENSITY_DEFAULT).toInt()
        // 根据密度计算此屏幕的缩放字体密度
        targetDisplayMetrics.scaledDensity = targetDisplayMetrics.density * (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density)
        // Gives the application metrics the same three values, so resources read through the
        // application context scale the same way as the activity.
        appDisplayMetrics.density = targetDisplayMetrics.density
        appDisplayMetrics.densityDpi = targetDisplayMetrics.densityDpi
        appDisplayMetrics.scaledDensity = targetDisplayMetrics.scaledDensity
    }
}
