package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import language.chat.meet.R

/**
 * The chat list's entry to the people who liked the user: its label, followed by how many new
 * likes there are when that is above zero (BadgeManager binds it to the latest badge).
 */
class LikeBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var count: Int = 0
        private set

    init {
        setCount(0)
    }

    fun setCount(count: Int) {
        this.count = count
        val label = context.getString(R.string.like_badge_label)
        text = if (count > 0) "$label $count" else label
    }
}
