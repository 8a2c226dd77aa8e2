/*
 * A settings row with a switch that inflates its layout and fills a title, a description and a
 * bottom divider from XML attributes. It also reads a tag string that identifies the row. Each
 * checked-state change of the switch is forwarded with that tag to the listener, if one is set.
 * Changes made through setSwitchChecked are forwarded the same way.
 */
package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.obdario.common.R

class SettingSwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * While this is null, toggles are not reported to anyone. The property and
     * setSwitchChangeListener both write this same field.
     */
    var switchListener: SwitchChangeListener? = null

    lateinit var switchTag: String
    lateinit var mSwitchSet: SwitchCompat

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_setting_switch, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchView, defStyleAttr, 0)
        val title = typedArray.getText(R.styleable.SettingSwitchView_settingTitle)
        val desc = typedArray.getText(R.styleable.SettingSwitchView_settingDesc)
        val showLine = typedArray.getBoolean(R.styleable.SettingSwitchView_settingBottomLine, true)

        switchTag = typedArray.getText(R.styleable.SettingSwitchView_settingTag).toString()
        typedArray.recycle()
        mSwitchSet = findViewById(R.id.switchSet)

        findViewById<TextView>(R.id.switchSetTitle).text = title
        findViewById<TextView>(R.id.switchSetDesc).text = desc
        findViewById<View>(R.id.switchBottomLine).visibility = if (showLine) View.VISIBLE else View.GONE

        // Report every toggle together with this view's tag
        mSwitchSet.setOnCheckedChangeListener { buttonView, isChecked ->
            switchListener?.onSwitchChanged(switchTag, isChecked)
        }
    }

    fun isSwitchChecked(): Boolean {
        return mSwitchSet.isChecked
    }

    /**
     * CompoundButton notifies its listener only when the state actually changes, so setting the
     * current value reports nothing. The return value is the state read back after the assignment.
     */
    fun setSwitchChecked(checked: Boolean): Boolean {
        mSwitchSet.isChecked = checked
        return isSwitchChecked()
    }

    fun setSwitchChangeListener(listener: SwitchChangeListener) {
        this.switchListener = listener
    }

    /**
     * Receives the row's switchTag and the new checked state, so one listener can serve several
     * rows.
     */
    interface SwitchChangeListener {
        fun onSwitchChanged(tag: String, newState: Boolean)
    }

}
