/*
 * Feeds LanguageRule items into a FlowLayout through TagAdapter. Each item is a row with a
 * circular image and the language name. The rule's choosed flag drives both the name view's
 * selected state and the adapter's initial selection, so the two agree for every item.
 */
package language.chat.meet.talk.ui.talk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.model.bean.LanguageRule

/**
 * 文件名：FilterLanguageAdapter
 * 作用：筛选语言列表适配
 */
class FilterLanguageAdapter(val context: Context, languages: ArrayList<LanguageRule>) : TagAdapter<LanguageRule>(languages) {

    override fun getView(parent: FlowLayout?, position: Int, t: LanguageRule?): View {
        val languageItem = LayoutInflater.from(context)
                .inflate(R.layout.item_language_filter, parent, false) as LinearLayout
        val layout = languageItem.findViewById(R.id.item_filter_layout) as LinearLayout
        val head = languageItem.findViewById(R.id.iv_filter_head) as ImageView
        val name = languageItem.findViewById(R.id.tv_filter_name) as TextView
        // Loads the rule's img cropped to a circle, with every form cached on disk. If the load
        // fails it shows ic_head_default, and a null rule passes an empty string.
        Glide.with(context)
                .load(t?.img?: "")
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .transform(CropCircleTransformation())
                .error(R.mipmap.ic_head_default))
                .into(head)

        name.text = t?.language?:""
        // Marks the name view selected so its selected-state styling matches what setSelected
        // below reports; a null rule is unselected.
        name.isSelected = t?.choosed ?: false
        return languageItem
    }

    /**
     * Both this and the name view read the same flag, so changing choosed and refreshing the
     * adapter updates them together.
     */
    override fun setSelected(position: Int, t: LanguageRule?): Boolean {
        return t?.choosed ?: false
    }
}
