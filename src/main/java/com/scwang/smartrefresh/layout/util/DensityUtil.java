package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 资源密度工具类
 * 单位转换等
 */
public class DensityUtil
{
    //<editor-fold desc="from Static Methods">

    /**
     * 从系统Resources转换DP为PX
     * @param dp dp
     * @return px
     */
    public static int dp2px(float dp) {
        DisplayMetrics mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * mDisplayMetrics.density + 0.5f);
    }

    /**
     * 从系统Resources转换PX为DP
     * @param px px
     * @return dp
     */
    public static float px2dp(int px) {
        DisplayMetrics mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        return px / mDisplayMetrics.density;
    }

    //</editor-fold>

    //<editor-fold desc="from Instance">

    public float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 按创建时记录的密度转换DP为PX
     * @param dp dp
     * @return px
     */
    public int dip2px(float dp) {
        // Uses the density captured when this instance was made, not the current system value.
        return (int)(dp * density + 0.5f);
    }

    /**
     * 按创建时记录的密度转换PX为DP
     * @param px px
     * @return dp
     */
    public float px2dip(int px) {
        return px / density;
    }

    //</editor-fold>
}
