/*
 * Switches a name's text colour between the VIP colour and the colour the view started with.
 */
package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import language.chat.meet.R

/**
 * A person's name; a super VIP's shows in the VIP colour.
 */
class NameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Read once, after the superclass constructor has applied the XML text colour, so
     * setSuperVip(false) can restore it.
     */
    private val normalColor = currentTextColor

    fun setSuperVip(isSuperVip: Boolean) {
        setTextColor(if (isSuperVip) ContextCompat.getColor(context, R.color.txt_color_vip) else normalColor)
    }
}
