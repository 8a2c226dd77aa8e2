/*
 * FrameLayout that clips its children to a rounded rectangle the size of the view.
 */
package com.obdario.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DisplayUtils;

/**
 * 圆角背景图
 */
public class FilletFrameLayout extends FrameLayout {

    public FilletFrameLayout(@NonNull Context context) {
        super(context);
        initRadius();
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRadius();
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defAttr) {
        super(context, attrs, defAttr);
        initRadius();
    }

    /**
     * Every constructor sets this to 40dp in pixels, and the corners use half of it.
     */
    int radius = 0;

    private void initRadius() {
        radius = DisplayUtils.dpToPx(getContext(), 40f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The corner radius is radius / 2 in integer division: at density 2, 40dp is 80 px, which
        // gives 40 px corners.
        path.addRoundRect(rectF, radius / 2, radius / 2, Path.Direction.CW);
        // Clipping before super.dispatchDraw limits what the children draw, and the path is
        // rebuilt on each pass from the current measured size.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}
