/*
 * Provides a match hint bar that inflates hidden and appears when setMatchText sets its text.
 * Outside right-to-left locales it then posts an endlessly repeating sweep of the bar image across
 * the text container. The animator is kept in a field, so a new sweep or a detach cancels it, and
 * reattaching restarts it.
 */
package language.chat.meet.talk.widget

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.common.core.config.RegionConfig
import com.obdario.common.weiget.FilletFrameLayout
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants

class SwipeMatchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first startBarAnimation; holds the latest animator for cancelling and
     * restarting.
     */
    private var barAnimator: ObjectAnimator? = null

    /**
     * 初始化布局
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.layout_swipe_match_bar, this, true)
        visibility = View.GONE
    }

    // 开始开启动画
    @SuppressLint("ObjectAnimatorBinding")
    fun startBarAnimation() {
        val root =
            findViewById<FilletFrameLayout>(TalkConstants.ResIds.textLayout)
        // Width is read at call time, so a view not yet laid out reports 0 and the sweep covers no
        // distance.
        val maxWidth = root.width

        val bar = findViewById<ImageView>(TalkConstants.ResIds.ivAnimBar)
        val marginLayoutParams =
            bar.layoutParams as ViewGroup.MarginLayoutParams
        // Puts the bar flush with the right edge, e.g. container 300 px and bar 40 px give
        // leftMargin 260.
        marginLayoutParams.leftMargin = maxWidth - findViewById<ImageView>(TalkConstants.ResIds.ivAnimBar).width
        // Stretches the bar to the container's full height.
        marginLayoutParams.height = root.height

        bar.layoutParams = marginLayoutParams
        // Sweeps the bar's left edge from 0 to the container width; repeatCount -1 repeats it
        // forever, and each call replaces the previous animator.
        barAnimator?.cancel()
        val barAnimation = ObjectAnimator.ofInt(findViewById<ImageView>(TalkConstants.ResIds.ivAnimBar), "left", 0, maxWidth)
        barAnimator = barAnimation
        barAnimation.repeatCount = -1
        barAnimation.duration = 1500L
        barAnimation.start()
    }

    // 设置提示条文字
    fun setMatchText(msg: String) {
        findViewById<TextView>(TalkConstants.ResIds.tvMatchText).text = msg
        // Undoes the GONE set during inflation.
        visibility = View.VISIBLE
        // The bar animation is skipped for right-to-left locales
        if (!RegionConfig.isRtl(context)) {
            // Each call posts a new start, but startBarAnimation cancels the previous animator, so
            // repeated texts do not stack sweeps.
            postDelayed({ startBarAnimation() }, 10)
        }
    }

    init {
        initView(context, attrs, defStyleAttr)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the kept animator again only if it is not running, e.g. after a detach cancelled
        // it.
        barAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        // Stops the endless sweep while the view is off the window.
        barAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
