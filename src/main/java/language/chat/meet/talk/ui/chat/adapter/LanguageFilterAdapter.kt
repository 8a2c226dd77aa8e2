/*
 * Lists LanguageRule entries as selectable rows, each with an avatar image and the language name.
 * Each row's selected state mirrors the rule's choosed flag, so changing that flag and rebinding
 * the row updates its highlight. A tap on the row layout goes to the adapter's click listener with
 * the holder's position, and the bound rule is also stored in the row's tag.
 */
package language.chat.meet.talk.ui.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.BaseRecyclerViewAdapter

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.model.bean.LanguageRule

class LanguageFilterAdapter(context: Context, val dataList: ArrayList<LanguageRule>) : BaseRecyclerViewAdapter<LanguageRule>(context, dataList) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageFilterViewHolder {
        return LanguageFilterViewHolder(onItemclicklistener, parent, R.layout.item_language_filter)
    }

    override fun getItemCount(): Int {
        // Counts dataList directly rather than the base adapter's data field.
        return dataList.size
    }

    class LanguageFilterViewHolder(var onItemclicklistener: BaseRecyclerViewAdapter.OnItemClickListener?, parent: ViewGroup, layoutId: Int) : BaseRecyclerViewAdapter.RecyclerViewHolder<LanguageRule>(parent, layoutId) {
        private val filterLayout: LinearLayout = itemView.findViewById<View>(R.id.item_filter_layout) as LinearLayout
        private val ivHead: ImageView = itemView.findViewById<View>(R.id.iv_filter_head) as ImageView
        private val tvName: TextView = itemView.findViewById<View>(R.id.tv_filter_name) as TextView

        init {
            filterLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Reads adapterPosition at tap time, so the index reflects the row's current
                    // place in the list.
                    onItemclicklistener?.onItemClick(view, adapterPosition)
                }
            })
        }

        override fun setData(data: LanguageRule?, pos: Int) {
            if (data != null) {
                // The row keeps its bound rule in its tag, so code holding only the view can read
                // it.
                itemView.tag = data
                // Empty source, so the error drawable is what ends up shown
                Glide.with(context).load("")
                        .bitmapTransform(CropCircleTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_head_default)
                        .bitmapTransform(CropCircleTransformation(context))
                        .into(ivHead)
                tvName.text = data.language
                // Set on every bind, so a recycled row never keeps the previous rule's selection.
                filterLayout.isSelected = data.choosed
            }
        }
    }
}
