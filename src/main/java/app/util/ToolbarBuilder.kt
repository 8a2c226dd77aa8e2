/*
 * Wraps a toolbar's left icon, right text, right icon and title views in a chaining builder and
 * sends their taps to one listener. The constructor finds the inner toolbar by Id.toolbar, blanks
 * its built-in title, looks up the four child views and registers itself as their click listener.
 * Each setter changes a view and returns this. onClick sends a tap on the left icon to onBackClick
 * and a tap on either right view to onRightClick. Taps do nothing while no listener is set.
 */
package app.util

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Size
import androidx.appcompat.widget.Toolbar
import app.common.config.AppResources.Id

class ToolbarBuilder(outer: Toolbar?) : View.OnClickListener {

    /**
     * A null argument throws at construction. Android's findViewById also matches the view itself,
     * so outer may be the toolbar or a view that contains it.
     */
    private val toolbar = (outer ?: throw NullPointerException("Toolbar becant null"))
        .findViewById<View>(Id.toolbar) as Toolbar
    private val rootView = toolbar.parent as ViewGroup

    interface ToolbarListener {
        fun onRightClick()
        fun onBackClick()
    }

    /** A ToolbarListener whose taps all default to nothing; the left icon reports onLeftClick. */
    interface ToolbarListener2 : ToolbarListener {
        override fun onRightClick() {}
        override fun onBackClick() {
            onLeftClick()
        }
        fun onLeftClick() {}
    }

    init {
        toolbar.title = ""
    }

    private val leftIcon = toolbar.findViewById<View>(Id.toolbar_left) as ImageView
    private val rightText = toolbar.findViewById<View>(Id.toolbar_right_tv) as TextView
    private val rightIcon = toolbar.findViewById<View>(Id.toolbar_right_iv) as ImageView
    private val titleText = toolbar.findViewById<View>(Id.toolbar_title) as TextView

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the view lookups
     * above are complete before listeners are attached here.
     */
    init {
        leftIcon.setOnClickListener(this)
        rightText.setOnClickListener(this)
        rightIcon.setOnClickListener(this)
    }

    internal var toolbarlistener: ToolbarListener? = null

    fun setup() {
    }

    fun hideRight(): ToolbarBuilder {
        rightIcon.visibility = View.GONE
        rightText.visibility = View.GONE
        return this
    }

    fun setBackgroundResource(@DrawableRes res: Int): ToolbarBuilder {
        toolbar.setBackgroundResource(res)
        return this
    }

    fun setBackgroundColor(@Size(min = 1) backgroundColor: String): ToolbarBuilder {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // name it does not know.
        toolbar.setBackgroundColor(Color.parseColor(backgroundColor))
        return this
    }

    fun setLeftIcon(iconRes: Int): ToolbarBuilder {
        leftIcon.setImageResource(iconRes)
        return this
    }

    fun setRightIcon(iconRes: Int): ToolbarBuilder {
        // The right icon and right text are shown one at a time, so whichever of setRightIcon and
        // setRightText is called last decides which stays visible.
        rightIcon.visibility = View.VISIBLE
        rightText.visibility = View.GONE
        rightIcon.setImageResource(iconRes)
        return this
    }

    fun setRightText(s: String?): ToolbarBuilder {
        rightIcon.visibility = View.GONE
        rightText.visibility = View.VISIBLE
        rightText.text = s ?: ""
        return this
    }

    fun setRightTextColor(ts: Int): ToolbarBuilder {
        rightText.setTextColor(ts)
        return this
    }

    fun setTitle(s: String?): ToolbarBuilder {
        // Clears the toolbar's own title again so that only titleText shows the text.
        toolbar.title = ""
        titleText.text = s ?: ""
        return this
    }

    fun setTitleColor(@Size(min = 1) colorInt: Int): ToolbarBuilder {
        titleText.setTextColor(colorInt)
        return this
    }

    fun setToolbarListener(toolbarlistener: ToolbarListener): ToolbarBuilder {
        this.toolbarlistener = toolbarlistener
        return this
    }

    /**
     * Same as setToolbarListener, but it accepts the variant whose callbacks default to doing
     * nothing.
     */
    fun setListener(toolbarlistener: ToolbarListener2): ToolbarBuilder = setToolbarListener(toolbarlistener)

    override fun onClick(v: View) {
        toolbarlistener?.let {
            // Both right views report the same onRightClick, so listeners cannot tell the text
            // from the icon.
            when (v.id) {
                Id.toolbar_left -> it.onBackClick()
                Id.toolbar_right_tv -> it.onRightClick()
                Id.toolbar_right_iv -> it.onRightClick()
            }
        }
    }
}
