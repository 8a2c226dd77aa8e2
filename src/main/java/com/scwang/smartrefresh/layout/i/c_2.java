package com.scwang.smartrefresh.layout.i;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 资源密度工具类
 * 单位转换等
 */
public class c_2
{
    //<editor-fold desc="from Static Methods">

    /**
     * 从系统Resources转换DP为PX
     * @param dp dp
     * @return px
     */
    public static int b(float dp) {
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
    public static float d(int px) {
        DisplayMetrics mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        return px / mDisplayMetrics.density;
    }

    //</editor-fold>

    //<editor-fold desc="from Instance">

    public float a = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 按创建时记录的密度转换DP为PX
     * @param dp dp
     * @return px
     */
    public int a(float dp) {
        // Uses the density captured when this instance was made, not the current system value.
        return (int)(dp * a + 0.5f);
    }

    /**
     * 按创建时记录的密度转换PX为DP
     * @param px px
     * @return dp
     */
    public float c(int px) {
        return px / a;
    }

    //</editor-fold>
}
