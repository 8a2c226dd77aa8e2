/*
 * Feeds Label items into a FlowLayout through TagAdapter. Each label becomes an inflated TextView
 * showing its tag, and the label's isChoosed flag decides whether it starts selected.
 */
package language.chat.meet.talk.ui.talk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.obdario.common.model.Label
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter

import language.chat.meet.talk.R

/**
 * 文件名：FilterLabelAdapter
 * 作用：筛选标签列表适配
 */
class FilterLabelAdapter(val context: Context, labels: ArrayList<Label>) : TagAdapter<Label>(labels) {

    override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
        val labelView = LayoutInflater.from(context)
                .inflate(R.layout.item_filter_label, parent, false) as TextView
        // A null label shows empty text instead of failing.
        val tag = t?.let { t.tag }?: ""
        labelView.text = tag
        return labelView
    }

    override fun setSelected(position: Int, t: Label?): Boolean {
        // A null label counts as unselected.
        return t?.let { t.isChoosed } ?: false
    }
}
