/*
 * Binds friend records to item_my_friend rows: name, online state, age, gender icon, first target
 * language, VIP badge, two circle-cropped images, and an operate marker whose selected state
 * mirrors each record's isToDelete flag. Taps and long presses on the row go to the adapter's
 * listeners with the row's position. The bulk methods change isToDelete on every non-null record
 * and then redraw all rows, so the markers follow the flags. getSelectCounts reads the same flags
 * without redrawing. isOperate can be changed from outside and takes effect on the next bind.
 */
package language.chat.meet.talk.ui.my.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.Lg

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R

class MyFriendListAdapter(context: Context, var isOperate: Boolean, data: List<PersonBean>): BaseRecyclerViewAdapter<PersonBean>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<PersonBean> {
        val viewHolder = TalkViewHolder(parent, onItemclicklistener, onItemLongclicklistener, R.layout.item_my_friend)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Inner, so setData reads the adapter's current isOperate value each time a row is bound.
     */
    inner class TalkViewHolder(parent: ViewGroup, var onItemclicklistener: OnItemClickListener?, var onItemLongclicklistener: OnItemLongClickListener?, layoutId: Int): RecyclerViewHolder<PersonBean>(parent, layoutId) {
        private val friendItem: LinearLayout
        private val ivHead: ImageView
        private val ivNative: ImageView
        private val tvName: TextView
        private val tvState: TextView
        private val ivGender: ImageView
        private val tvAge: TextView
        private val tvLg: TextView
        private val tvOperate: ImageView
        private val imgVip: ImageView

        init {
            friendItem = itemView.findViewById(R.id.rl_friend_layout)
            ivHead = itemView.findViewById(R.id.iv_friend_head)
            ivNative = itemView.findViewById(R.id.iv_native_language)
            tvName = itemView.findViewById(R.id.tv_friend_name)
            tvState = itemView.findViewById(R.id.tv_friend_state)
            ivGender = itemView.findViewById(R.id.iv_friend_gender)
            tvAge = itemView.findViewById(R.id.tv_friend_age)
            tvLg = itemView.findViewById(R.id.tv_friend_lg)
            tvOperate = itemView.findViewById(R.id.tv_friend_operate)
            imgVip = itemView.findViewById(language.chat.meet.R.id.imgVip)
            
            friendItem.setOnClickListener { v -> onItemclicklistener?.run { onItemclicklistener!!.onItemClick(v, adapterPosition) } }

            // Returns true in every case, so the long press is consumed even when no listener is
            // set.
            friendItem.setOnLongClickListener {
                onItemLongclicklistener?.run { onItemLongclicklistener!!.onItemLongClick(it, adapterPosition) }
                true
            }
        }

        override fun setData(data: PersonBean?, pos: Int) {
            tvName.text = data?.name
            // The row's own record is stored on the row view's tag.
            friendItem.tag = data
            // Values other than 0 and 1 leave the state text from the row's previous binding.
            when (data?.online) {
                0 -> tvState.text = context.getString(R.string.offline)
                1 -> tvState.text = context.getString(R.string.online)
            }

            val age = data?.age ?: ""
            if(TextUtils.isEmpty(age)) {
                tvAge.visibility = View.GONE
            } else {
                tvAge.text = age
                tvAge.visibility = View.VISIBLE
            }

            // A null or empty sex hides the icon; "1" shows the male icon, "2" the female one, and
            // any other number, such as "3", hides it again.
            if (TextUtils.isEmpty(data?.sex)) {
                ivGender.visibility = View.GONE
            } else {
                ivGender.visibility = View.VISIBLE
                when ((data?.sex ?: "3").toInt()) {
                    1 -> ivGender.setImageResource(R.mipmap.ic_male)
                    2 -> ivGender.setImageResource(R.mipmap.ic_female)
                    else -> ivGender.visibility = View.GONE
                }
            }

            // Only the first target language is shown, with its key and language filled into the
            // native_target_0 format; an empty list leaves the text as it was.
            data?.run {
                val targetLanguages = data.getTargetLanguages()
                if (targetLanguages.isNotEmpty()) {
                    val mainLanguageBean = targetLanguages.get(0)
                    tvLg.text = String.format(context.getString(R.string.native_target_0), mainLanguageBean.key, mainLanguageBean.language)
                }
            }

            if (data?.isVip!!) {
                imgVip.visibility = View.VISIBLE
            } else {
                imgVip.visibility = View.GONE
            }

            // Images are only reloaded when the URL stored in the view tag differs
            val tagNative = ivHead.getTag(R.id.iv_native_language)
            if (tagNative == null || (tagNative is String && tagNative != data?.img)) {
                Glide.with(context.applicationContext).load(data?.img).transform(CropCircleTransformation()).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        error(R.drawable.ic_country_default).dontAnimate().
                        transform(CropCircleTransformation()).into(ivNative)
                ivHead.setTag(R.id.iv_native_language, data?.img)
            }

            val tag = ivHead.getTag(R.id.iv_friend_head)
            // The head picture uses its own tag key. For example, a row rebound with the same pic
            // URL skips Glide, while a changed URL reloads the image and records the new URL.
            if (tag == null || (tag is String && tag != data?.pic)) {
                Lg.d("load friend header.")
                Glide.with(context.applicationContext).load(data?.pic).diskCacheStrategy(DiskCacheStrategy.ALL).
                        transform(CropCircleTransformation()).placeholder(R.drawable.user_head_holder).
                        error(R.mipmap.user_head_holder).dontAnimate().transform(CropCircleTransformation()).into(ivHead)
                ivHead.setTag(R.id.iv_friend_head, data?.pic)
            }

            if (isOperate) {
                tvOperate.visibility = View.VISIBLE
            } else {
                tvOperate.visibility = View.GONE
            }
            // A null record counts as not marked for deletion.
            tvOperate.isSelected = data?.isToDelete ?: false
        }

    }

    /**
     * Flips each flag, so marks true, false, true become false, true, false; an empty list changes
     * nothing but still redraws.
     */
    fun inverseSelectStatus() {
        data!!.run {
            for (i in 0 .. size - 1) {
                this[i]?.run {
                    isToDelete = !isToDelete
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Sets every non-null record's mark to false and redraws, so all markers show unselected.
     */
    fun clearSelectStatus() {
        data!!.run {
            for (i in 0 .. size - 1) {
                this[i]?.run {
                    isToDelete = false
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Counts marked records, giving 1 for false, true, false; null entries are skipped and no
     * redraw happens.
     */
    fun getSelectCounts(): Int{
        var selected = 0
        data!!.run {
            for (i in 0 .. size - 1) {
                this[i]?.run {
                    if (isToDelete) selected++
                }
            }
        }
        return selected
    }

    /**
     * Marks every non-null record for deletion and redraws all rows.
     */
    fun selectAll() {
        data!!.run {
            for (i in 0 .. size - 1) {
                this[i]?.run {
                    isToDelete = true
                }
            }
            notifyDataSetChanged()
        }
    }
}
