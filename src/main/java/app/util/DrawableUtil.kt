package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Backgrounds drawn in code.
 */
object DrawableUtil {

    /**
     * A rounded tag background in [color] ("#RRGGBB"); a missing or unreadable colour gives a
     * light grey one.
     */
    @JvmStatic
    fun createBackground(context: Context, color: String?): Drawable {
        val radius = DisplayUtils.dpToPx(context, 14f).toFloat()
        return DrawableHelper.createRoundedColorDrawable(color, radius)
            ?: GradientDrawable().apply {
                cornerRadius = radius
                setColor(Color.parseColor("#EEEEEE"))
            }
    }
}
