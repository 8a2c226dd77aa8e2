package language.chat.meet.talk.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A person's name as the profile page shows it: members' names in their colour (super VIP over
 * VIP) when [setName] is asked to mark them, others in the view's own text colour; bold when marked.
 */
class VipNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val normalColor = currentTextColor
    private val normalTypeface: Typeface? = typeface

    fun setName(name: String?, isVip: Boolean, isSuperVip: Boolean, markMember: Boolean) {
        text = name ?: ""
        val color = when {
            markMember && isSuperVip -> SUPER_VIP_COLOR
            markMember && isVip -> VIP_COLOR
            else -> normalColor
        }
        setTextColor(color)
        setTypeface(normalTypeface, if (markMember && (isVip || isSuperVip)) Typeface.BOLD else Typeface.NORMAL)
    }

    companion object {
        private val VIP_COLOR = Color.parseColor("#E0A100")
        private val SUPER_VIP_COLOR = Color.parseColor("#C2185B")
    }
}
