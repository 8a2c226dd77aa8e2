package com.obdario.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Drawables read through ContextCompat, so they load the same on every API level.
 */
object DrawableUtil {

    /** The drawable, or null when there is no context. */
    fun getDrawableCompat(context: Context?, resId: Int): Drawable? {
        if (context == null) {
            return null
        }
        return ContextCompat.getDrawable(context, resId)
    }
}
