package language.chat.meet.talk.widget.messages

import android.animation.ValueAnimator
import android.widget.ImageView

/**
 * Steps the voice icon through its levels (1 to 4) while a voice message plays.
 */
class PlayVoiceUpdateListener(private val animView: ImageView?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        animView?.setImageLevel(animation.animatedValue as Int)
    }
}
