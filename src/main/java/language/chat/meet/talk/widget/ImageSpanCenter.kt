/*
 * Image span that centers its drawable vertically on the text line, both in the metrics it reports
 * for the line and where it draws.
 */
package language.chat.meet.talk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

class ImageSpanCenter(context: Context, resourceId: Int) :ImageSpan(context, resourceId) {
    override fun getSize(paint: Paint?, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = drawable
        val rect = d.bounds
        if (fm != null) {
            val fmPaint = paint!!.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHalfHeight = (rect.bottom - rect.top) / 2
            // 以基线上方四分之一字高为中心，上下各留出图片一半的高度
            val fontQuarter = fontHeight / 4
            // With a font height of 40 and a drawable 30 high, ascent becomes -25 and bottom 5, so
            // the line is exactly as tall as the drawable.
            fm.ascent = -(drHalfHeight + fontQuarter)
            fm.top = fm.ascent
            fm.bottom = drHalfHeight - fontQuarter
            fm.descent = fm.bottom
        }
        return rect.right
    }

    override fun draw(canvas: Canvas?, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint?) {
        val b = drawable
        canvas?.save()
        val fontHeight = bottom - top
        val drHeight = b.bounds.bottom
        // With top 0, bottom 40 and a drawable 30 high, the image is shifted down by 5, leaving
        // equal space above and below it.
        val transY: Int = (fontHeight - drHeight) / 2 + top
        canvas?.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas?.restore()
    }
}
