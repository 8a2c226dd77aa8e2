/*
 * Binds a list of LanguageBean items into item_language_select rows. Each holder shows the
 * language and key through a format string, next to a circle-cropped image. When a row is clicked,
 * the holder tags the view with its bean and reports the current adapter position to the listener
 * the adapter had when that holder was made.
 */
package com.obdario.verinland.page

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.model.LanguageBean
import com.obdario.verinland.R
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * description：语言选择器 展示的adapter
 */
class LanguageSelectAdapter(context: Context,
                            data: MutableList<LanguageBean>)
    : BaseRecyclerViewAdapter<LanguageBean>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageSelectAdapter.LauguageViewHolder {
        return LauguageViewHolder(parent, onItemclicklistener, R.layout.item_language_select)
    }


    override fun getItemCount(): Int {
        // Null data counts as an empty list.
        return data?.size ?: 0
    }


    class LauguageViewHolder(parent: ViewGroup, var onItemclicklistener: OnItemClickListener?, layoutId: Int)
        : RecyclerViewHolder<LanguageBean>(parent, layoutId) {

        /**
         * The three views are looked up once per holder and reused on every rebind.
         */
        private val root = itemView.findViewById(R.id.languageSelectRoot) as RelativeLayout
        private val name = itemView.findViewById(R.id.tv_lang_name) as TextView
        private val ivHead = itemView.findViewById(R.id.iv_lang_head) as ImageView

        override fun setData(data: LanguageBean?, pos: Int) {
            data?.run {
                name.text = String.format(context.getString(R.string.language_format), language, key)

                // Glide caches both the source and the transformed image on disk, and it shows the
                // default country icon while loading and if the load fails.
                Glide.with(context).load(img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(CropCircleTransformation())
                        .placeholder(R.drawable.ic_country_default)
                        .error(R.drawable.ic_country_default)
                        .transform(CropCircleTransformation())
                        .into(ivHead)
                // Each bind replaces the listener, so the listener always holds this bean.
                // adapterPosition is read when the click happens, so it follows any moves made
                // after binding.
                root.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                view?.tag = data
                                onItemclicklistener?.onItemClick(view, adapterPosition)
                            }
                        }
                )

            }
        }
    }


}
