package language.chat.meet.talk.widget.messages

import android.animation.ValueAnimator
import android.widget.ImageView
import com.obdario.common.im.model.VoiceMessage
import com.obdario.common.im.utils.MediaUtil

/**
 * Plays the voice file once it is on disk; the icon animation stops when playback ends or
 * cannot start.
 */
class PlayVoiceCallback(private val animator: ValueAnimator, private val animView: ImageView?) : VoiceMessage.IVoicePlayListener {
    override fun onCompletion(path: String?) {
        val started = path != null && MediaUtil.getInstance().play(path) { stop() }
        if (!started) stop()
    }

    private fun stop() {
        animator.cancel()
        animView?.setImageLevel(0)
    }
}
