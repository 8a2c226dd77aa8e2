/*
 * A settings row that inflates its own layout into itself and fills a title, a description and a
 * bottom divider from attributes set on the view in XML. All setup runs once, from the
 * constructor, and no setters are offered, so the text and the divider stay as inflated.
 */
package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obdario.common.R

class SettingBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_setting_bar, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingBarView, defStyleAttr, 0)
        val title = typedArray.getText(R.styleable.SettingBarView_settingTitle)
        val desc = typedArray.getText(R.styleable.SettingBarView_settingDesc)
        // The divider shows unless settingBottomLine is set to false.
        val showLine = typedArray.getBoolean(R.styleable.SettingBarView_settingBottomLine, true)
        // All three values are read before recycling, because the array can no longer be used
        // afterwards.
        typedArray.recycle()
        findViewById<TextView>(R.id.switchSetTitle).text = title
        findViewById<TextView>(R.id.switchSetDesc).text = desc
        findViewById<View>(R.id.switchBottomLine).visibility = if (showLine) View.VISIBLE else View.GONE
    }

}
