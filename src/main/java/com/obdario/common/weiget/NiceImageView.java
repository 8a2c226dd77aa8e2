package com.obdario.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import app.util.DisplayUtils;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners of the set radius
 * (in dp; 0, the default, keeps square corners).
 */
public class NiceImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public NiceImageView(Context context) {
        super(context);
    }

    public void setCornerRadius(int cornerRadiusDp) {
        cornerRadius = DisplayUtils.dpToPx(getContext(), cornerRadiusDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
