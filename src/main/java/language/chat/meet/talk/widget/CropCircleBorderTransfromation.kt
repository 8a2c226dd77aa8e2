/*
 * Glide bitmap transformation that crops the centered square of an image and paints it as a circle
 * through a BitmapShader. Only the three-argument constructor sets the border paint and stroke
 * width; the lateinit paint is checked with isInitialized wherever it is used, so the one-argument
 * constructor draws no border and writes "none" into the cache key.
 */
package language.chat.meet.talk.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CropCircleBorderTransfromation : BitmapTransformation {

    private var mBorderWidth: Float = 0F
    private lateinit var mBorderPaint: Paint

    constructor(context: Context) : super()

    constructor(context: Context, borderWidth: Int, borderColor: Int) : super() {
        // The border width is given in dp and scaled to pixels by screen density.
        mBorderWidth = borderWidth * context.resources.displayMetrics.density
        mBorderPaint = Paint()
        mBorderPaint.isDither = true
        mBorderPaint.isAntiAlias = true
        mBorderPaint.color = borderColor
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = mBorderWidth
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Width and color go into the key, so images cached with different borders get separate
        // disk entries.
        val color = if (::mBorderPaint.isInitialized) mBorderPaint.color.toString() else "none"
        messageDigest.update((javaClass.name + "|" + mBorderWidth + "|" + color).toByteArray())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return circleCrop(pool, toTransform)!!
    }

    private fun circleCrop(pool: BitmapPool?, source: Bitmap?): Bitmap? {
        if (source == null) return null
        // For a 200x300 source with an 8 px border, size is min(200, 296) = 200, x is 0 and y is
        // 50.
        val size = Math.min(source.width, source.height - (mBorderWidth / 2).toInt())
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val squared = Bitmap.createBitmap(source, x, y, size, size)
        // The output size follows the source, not outWidth or outHeight.
        val result = pool?.get(size, size, Bitmap.Config.ARGB_8888)?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        if (::mBorderPaint.isInitialized) {
            // The stroke is centered on its circle, so insetting by half its width keeps it inside
            // the bitmap: r 100 and width 8 give radius 96, painting 92 to 100.
            val borderRadius = r - mBorderWidth / 2
            canvas.drawCircle(r, r, borderRadius, mBorderPaint)
        }
        return result
    }
}
