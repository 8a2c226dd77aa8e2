/*
 * A RelativeLayout that inflates view_video_call and hosts a TXCloudVideoView. Touches on that
 * video view go through a GestureDetector. A scroll drags the whole layout by changing its
 * margins, and a single tap is passed on to the listener registered with setOnClickListener. Every
 * constructor calls initView, so the lateinit video view and detector are ready before
 * getVideoView or any touch. Dragging stays off until setMoveAble(true).
 */
package language.chat.meet.talk.widget.videocall

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.tencent.rtmp.ui.TXCloudVideoView

import language.chat.meet.R
import language.chat.meet.talk.TalkConstants

class DraggableVideoLayout : RelativeLayout, View.OnClickListener {

    /**
     * Assigned in initView from the inflated layout, so it is set by the time any constructor
     * returns.
     */
    private lateinit var videoView: TXCloudVideoView
    /**
     * While false, onScroll returns false and the layout stays where it is.
     */
    var mMoveAble = false
    private lateinit var context: Context

    private lateinit var gestureDetector: GestureDetector
    /**
     * Kept because the video view consumes touches itself, so onSingleTapUp has to call this
     * listener directly.
     */
    var mOnClickListener: View.OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun initView(context: Context) {
        this.context = context
        val tempView = LayoutInflater.from(context).inflate(R.layout.view_video_call, this, true)
        videoView = tempView.findViewById(TalkConstants.ResIds.videoView)
        videoView.setOnClickListener(this)
        initGestures()
    }

    /**
     * Does nothing; taps reach mOnClickListener through onSingleTapUp instead.
     */
    override fun onClick(view: View?) {
    }

    fun getVideoView(): TXCloudVideoView {
        return videoView
    }

    fun setMoveAble(can: Boolean) {
        mMoveAble = can
    }

    /**
     * Stores the listener as well as passing it to super, so taps on the video view can reach it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        mOnClickListener = l
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initGestures() {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                if (!mMoveAble) {
                    return false
                }
                // drags the view by its margins, kept inside the parent
                if (layoutParams is LayoutParams) {
                    val params = layoutParams as LayoutParams
                    // The new margin is the current margin plus the finger's offset from the down
                    // point: leftMargin 100, e1.x 50, e2.x 80 gives l = 130.
                    var l = (params.leftMargin + (e2.x - e1.x)).toInt()
                    var t = (params.topMargin + (e2.y - e1.y)).toInt()
                    val parent = parent
                    if (parent is ViewGroup) {
                        if (l <= 0) {
                            l = 0
                        }
                        if (t <= 0) {
                            t = 0
                        }
                        // With parent width 1080 and view width 300, l = 900 is clamped to 780.
                        // The right and bottom clamps run last, so a view larger than its parent
                        // ends with a negative margin.
                        if (l + width >= parent.width) {
                            l = parent.width - width
                        }
                        if (t + height >= parent.height) {
                            t = parent.height - height
                        }
                        params.leftMargin = l
                        params.topMargin = t
                    }
                    // Setting layoutParams again makes the view request a new layout, so the moved
                    // margins take effect.
                    layoutParams = params
                }
                // Reports the scroll as handled even when the params type did not match and
                // nothing moved.
                return true
            }

            // Returning true claims the gesture at the down event, so the detector keeps getting
            // the move and up events it needs to report scrolls and taps.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (mOnClickListener != null) {
                    // The layout itself is passed as the clicked view, not the video view.
                    mOnClickListener!!.onClick(this@DraggableVideoLayout)
                }
                return true
            }
        })
        // The detector's result becomes the touch listener's return value, so handled gestures are
        // consumed by the video view.
        videoView.setOnTouchListener(OnTouchListener { view, motionEvent ->
            gestureDetector.onTouchEvent(
                motionEvent
            )
        })
    }

    /**
     * Every constructor calls initView so the video view and gestures are set up however the view
     * is created.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }
}
