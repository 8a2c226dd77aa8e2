/*
 * Wraps a view that contains a toolbar layout. It looks up a left icon, a right text, a right icon
 * and a title, and registers itself as the click listener of the three clickable ones. Setters
 * change text, images, colours and visibility, and each returns this so calls can be chained. The
 * right side shows either the text or the icon, never both, because each right-side setter hides
 * the other view. Clicks go to an optional ToolBarListener: the left icon calls onBackClick, and
 * either right view calls onCommitClick.
 */
package com.obdario.common.utils

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.annotation.Size
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obdario.common.R

class ToolBarHelper(_toolbar: Toolbar?) : View.OnClickListener {
    private val mToolbar: Toolbar
    private val mRootview: ViewGroup

    internal var toolbarlistener: ToolBarListener? = null
    private val toolbar_left: ImageView
    private val toolbar_right_tv: TextView
    private val toolbar_right_iv: ImageView
    private val toolbar_title: TextView

    init {
        // A null argument throws before any lookup, so callers must pass the inflated view.
        if(_toolbar== null)
            throw  NullPointerException("Toolbar becant null")
        // The cast throws if no view with R.id.toolbar exists or it is not an AppCompat Toolbar.
        // The same holds for the four child lookups below.
        mToolbar = _toolbar.findViewById<View>(R.id.toolbar) as androidx.appcompat.widget.Toolbar

        mRootview = mToolbar.parent as ViewGroup
        // Clears the built-in Toolbar title so only the custom title TextView shows text.
        mToolbar.title = ""

        toolbar_left    =  mToolbar.findViewById<View>(R.id.toolbar_left) as ImageView
        toolbar_right_tv    = mToolbar.findViewById<View>(R.id.toolbar_right_tv) as TextView
        toolbar_right_iv    = mToolbar.findViewById<View>(R.id.toolbar_right_iv) as ImageView
        toolbar_title    = mToolbar.findViewById<View>(R.id.toolbar_tittle) as TextView

        toolbar_left.setOnClickListener(this)
        toolbar_right_tv.setOnClickListener(this)
        toolbar_right_iv.setOnClickListener(this)

    }
    /**
     * 修改Tittle
     */
    public fun setTittle( tittle:String?) :ToolBarHelper{
        mToolbar.title = ""
        // A null title is shown as an empty string instead of leaving the previous text in place.
        toolbar_title.text = if(tittle!= null)
            tittle
        else ""
        return this
    }


    public fun setTittleColor(@Size(min = 1) titleColor:Int):ToolBarHelper{
        toolbar_title.setTextColor(titleColor)
        return this
    }


    /**
     * 修改右侧文字
     */
    public fun setRightText( right:String?):ToolBarHelper {
        // Showing text hides the right icon, so only one right-side view is visible at a time.
        toolbar_right_iv.visibility = View.GONE
        toolbar_right_tv.visibility = View.VISIBLE
            toolbar_right_tv.text = if(right!= null)
                right
            else ""

        return this
    }

    fun setRightDrawable(idResource: Int):ToolBarHelper {
        toolbar_right_iv.visibility = View.VISIBLE
        toolbar_right_tv.visibility = View.GONE
        toolbar_right_iv.setImageResource(idResource)
        return this
    }

    fun hideRightContent():ToolBarHelper{
        toolbar_right_iv.visibility = View.GONE
        toolbar_right_tv.visibility = View.GONE
        return this
    }


    fun setLeftDrawable(idResource: Int):ToolBarHelper {
        toolbar_left.setImageResource(idResource)
        return this
    }

    /**
     * Color.parseColor accepts forms like "#FF0000" and throws IllegalArgumentException for an
     * unparseable string.
     */
    fun setBackgroundColor(@Size(min = 1) backgroundColor:String):ToolBarHelper {
        mToolbar.setBackgroundColor(Color.parseColor(backgroundColor))
        return this
    }

    /**
     * Takes a colour resource id and applies it through setBackgroundResource, unlike the String
     * overload, which parses a literal colour.
     */
    fun setBackgroundColor(@ColorRes backgroundColor: Int):ToolBarHelper {
        mToolbar.setBackgroundResource(backgroundColor)
        return this
    }


    /**
     * Does nothing when no listener is set, so clicks before setToolbarListener are dropped.
     */
    override fun onClick(v: View) {
        if (this.toolbarlistener != null) {
            when (v.id) {
                R.id.toolbar_left -> {
                   this.toolbarlistener!!.onBackClick();
                }
                R.id.toolbar_right_tv ->{
                    this.toolbarlistener!!.onCommitClick()
                }
                // The right icon triggers the same callback as the right text, so callers cannot
                // tell which of the two was tapped.
                R.id.toolbar_right_iv ->{
                    this.toolbarlistener!!.onCommitClick()
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; only one receives clicks.
     */
    fun setToolbarListener(toolbarlistener:ToolBarListener):ToolBarHelper{
        this.toolbarlistener = toolbarlistener
        return this
    }

    fun Build(){

    }

    /**
     * Implemented by the screen that owns the toolbar to receive the back and commit clicks routed
     * by onClick.
     */
    interface ToolBarListener{
        fun onBackClick()
        fun onCommitClick()
    }
}
