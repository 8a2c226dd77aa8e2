package language.chat.meet.talk.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

/**
 * Turns the pictures of the meet animation into round avatars: centre square, scaled to the
 * size the animation's image slot has, cut to a circle and ringed with a border.
 *
 * @param borderWidth border width in dp
 * @param borderColor border colour (ARGB)
 */
class MeetAnimationBitmapUtils(context: Context, borderWidth: Int, borderColor: Int) {

    private val mBorderWidth: Float = borderWidth * context.resources.displayMetrics.density

    private val mBorderPaint = Paint().apply {
        isDither = true
        isAntiAlias = true
        color = borderColor
        style = Paint.Style.STROKE
        strokeWidth = mBorderWidth
    }

    /**
     * @param size side of the result in pixels
     * @return a new size x size bitmap holding the round picture
     */
    fun transform(source: Bitmap, size: Int): Bitmap {
        val side = Math.min(source.width, source.height)
        val x = (source.width - side) / 2
        val y = (source.height - side) / 2
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val scale = size.toFloat() / side
        val matrix = Matrix()
        matrix.setTranslate(-x.toFloat(), -y.toFloat())
        matrix.postScale(scale, scale)
        shader.setLocalMatrix(matrix)
        val paint = Paint()
        paint.shader = shader
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        if (mBorderWidth > 0) {
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint)
        }
        return result
    }
}
