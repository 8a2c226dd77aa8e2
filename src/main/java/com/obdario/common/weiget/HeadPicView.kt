/*
 * Loads the picture through Glide, cropped to a circle, with the default head shown while loading
 * and on failure. The VIP ring is the background drawable showing through the padding around the
 * picture.
 */
package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import language.chat.meet.R

/**
 * A person's round head picture; a VIP's gets a ring (gold for a super VIP).
 */
class HeadPicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setHeadPic(pic: String?, isVip: Boolean, isSuperVip: Boolean) {
        // 3 dp in pixels, rounded down by toInt: at density 2.0 the ring is 6 px, and at 1.5 it is
        // 4 px.
        val ring = (3 * resources.displayMetrics.density).toInt()
        when {
            isSuperVip -> setBackgroundResource(R.drawable.head_ring_svip)
            isVip -> setBackgroundResource(R.drawable.head_ring_vip)
            else -> background = null
        }
        if (isVip || isSuperVip) setPadding(ring, ring, ring, ring) else setPadding(0, 0, 0, 0)
        Glide.with(this).load(pic)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_head).error(R.drawable.default_head))
            .into(this)
    }
}
