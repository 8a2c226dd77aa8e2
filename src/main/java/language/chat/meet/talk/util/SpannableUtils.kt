/*
 * Builds styled text for TextViews in two ways. A chain of init, then addStyleSpan or addUrlSpan,
 * then appendStyleSpan or appendUrlSpan works on one SpannableString held by this singleton, so
 * each init replaces whatever an earlier caller built, and the add calls throw if init has never
 * run. addStrikeSpan stands apart: it reads text carrying "@." markers, as StringDiffUtil writes
 * them, and strikes through and reddens the marked pieces.
 */
package language.chat.meet.talk.util

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

object SpannableUtils {
    private var span: SpannableString? = null

    fun init(text: String): SpannableUtils {
        span = SpannableString(text)
        return this
    }

    fun addStyleSpan(textView: TextView, start: Int, end: Int, textStyle: TextAppearanceSpan): SpannableUtils {
        span!!.setSpan(textStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun addUrlSpan(color: Int, startPos: Int, endPos: Int, clickListener: SpanClickListener): SpannableUtils {
        span!!.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                clickListener.onSpanClick()
            }

            // Paints the clickable range in the given color and drops the underline a link would
            // otherwise get.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false
            }

        }, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    interface SpanClickListener {
        fun onSpanClick()
    }

    /**
     * LinkMovementMethod is needed for taps to reach the ClickableSpan's onClick; nothing happens
     * while no span has been built.
     */
    fun appendUrlSpan(textView: TextView) {
        span?.let {
            textView.text = ""
            textView.append(it)
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun appendStyleSpan(textView: TextView) {
        span?.let {
            textView.text = ""
            textView.append(it)
        }
    }

    fun addStrikeSpan(textView: TextView, textContent: String) {
        textView.text = ""
        // Splitting "a @.b@. c" gives ["a ", "b", " c"], so the marked words land at odd indexes.
        val split = textContent.split("@.").toTypedArray()
        val parseToString = StringDiffUtil.parseListToString(split.toList())
        // The view has already been cleared, so text that is empty or only whitespace leaves it
        // blank.
        if (TextUtils.isEmpty(parseToString)) return
        val span = SpannableString(parseToString)
        // Offsets below are counted on the untrimmed pieces, so shift them by the trimmed lead.
        val lead = split.joinToString("").indexOf(parseToString).coerceAtLeast(0)
        var startPos = 0
        var endPos = 0
        var index = 0
        // 奇数位置的片段是被删除的文字，加删除线并标红
        while (index < split.size) {
            // Each pass steps over one unmarked piece and then spans the marked piece after it:
            // for ["a ", "b", " c"], index 0 gives start 2 and end 3, covering "b", and index 2
            // has no following piece.
            if (split.size > index + 1) {
                startPos = endPos + split[index].length
                endPos = startPos + split[index + 1].length
                // Trimming the tail can push a range past the end, as "a @.b @." yields 2..4 on "a
                // b"; setSpan then throws, and that piece stays unstyled.
                try {
                    val spanStart = startPos - lead
                    val spanEnd = endPos - lead
                    span.setSpan(StrikethroughSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.setSpan(
                        ForegroundColorSpan(Color.parseColor("#DC5E5E")),
                        spanStart,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Throwable) {
                }
            }
            index += 2
        }
        textView.append(span)
    }
}
