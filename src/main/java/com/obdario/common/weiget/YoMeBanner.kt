package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import com.youth.banner.Banner

/** The pay screens' banner of pictures. */
class YoMeBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Banner(context, attrs)
