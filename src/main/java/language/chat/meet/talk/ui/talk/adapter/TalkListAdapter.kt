/*
 * Binds a RecyclerView list of PersonBean strangers to item_talk rows that show name, online
 * state, age, gender, first target language, avatar, flag and colored labels. The adapter keeps
 * the list it was created with, and setData rewrites that same object in place. Each
 * TalkViewHolder passes taps on the row, the head area and the hello button to one
 * OnItemClickListener, handing over the tapped view so the listener can tell them apart. With
 * isAll set, a hello tap marks the PersonBean as loading and the row swaps the button for a
 * spinner; binding reapplies that stored state, so it survives recycling.
 */
package language.chat.meet.talk.ui.talk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.model.Label
import com.obdario.common.model.PersonBean
import app.util.DrawableUtil
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout

import java.util.ArrayList
import java.util.Random

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R

/**
 * 文件名：TalkListAdapter
 * 作用：聊天列表
 */
class TalkListAdapter(context: Context, val isAll: Boolean,
                      private val persons: MutableList<PersonBean>) : BaseRecyclerViewAdapter<PersonBean>(context, persons) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<PersonBean> {
        // The listener is read once, when the holder is made, and the holder keeps that reference
        // afterward.
        return TalkViewHolder(parent, isAll, onItemclicklistener, R.layout.item_talk)
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    /**
     * Fills the list the adapter was made with (its owner's list) with these persons.
     */
    fun setData(list: ArrayList<PersonBean>) {
        // Clearing and refilling keeps the same list object, so the creator's reference sees the
        // new persons; notifyDataSetChanged then rebinds every visible row.
        persons.clear()
        persons.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Linear scan by pid that returns the first matching index, or 0 when no person matches.
     */
    fun getPosInList(pid: Int): Int {
        persons.forEachIndexed { index, personBean ->
            if (pid == personBean.pid) {
                return index
            }
        }
        return 0
    }

    /**
     * Looks up every row view once in init and wires the click handlers there; setData then
     * refills the same views each time the holder is recycled for another person.
     */
    class TalkViewHolder(parent: ViewGroup,
                         val isAll: Boolean,
                         var onItemclicklistener: OnItemClickListener?,//item点击事件监听
                         layoutId: Int) : RecyclerViewHolder<PersonBean>(parent, layoutId) {

        private var talkItem: RelativeLayout//聊天item布局
        private var head: RelativeLayout//头像布局
        private var ivHead: ImageView//水平头像
        private var ivNative: ImageView//头像国旗


        private var tvName: TextView //name
        private var tvState: TextView //在线状态
        private var ivGender: ImageView//性别
        private var tvAge: TextView//年龄
        private var tvLg: TextView//lg

        private var rlLabel: TagFlowLayout//语言标签
        private var ivHello: ImageView//打招呼
        private var loadingView: ProgressBar // hello主页点击 等待loading


        init {
            talkItem = itemView.findViewById(R.id.rl_talk_layout)
            head = itemView.findViewById(R.id.rl_head_layout)
            ivHead = itemView.findViewById(R.id.iv_talk_head)
            ivNative = itemView.findViewById(R.id.iv_native_language)

            tvName = itemView.findViewById(R.id.tv_stranger_name)
            tvState = itemView.findViewById(R.id.tv_stranger_state)
            ivGender = itemView.findViewById(R.id.iv_stranger_gender)
            tvAge = itemView.findViewById(R.id.tv_stranger_age)

            tvLg = itemView.findViewById(R.id.tv_stranger_lg)
            rlLabel = itemView.findViewById(R.id.rl_stranger_label)

            ivHello = itemView.findViewById(R.id.iv_talk_hello)
            loadingView = itemView.findViewById(R.id.sayHiLoadingView)

            // adapterPosition is read at tap time, not bind time, so it follows moves; it is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            talkItem.setOnClickListener {
                onItemclicklistener?.onItemClick(it, adapterPosition)
            }


            // The button's tag holds the bound PersonBean, set in setData only when isAll is true.
            // Storing the loading status on the bean, not just on the views, lets setData restore
            // the spinner when this row is rebound.
            ivHello.setOnClickListener {
                (it.tag as PersonBean).loadingStatus = STATSU_LOADING
                updateLoadingStatus(STATSU_LOADING)
                onItemclicklistener?.onItemClick(it, adapterPosition)
            }

            head.setOnClickListener {
                onItemclicklistener?.onItemClick(it, adapterPosition)
            }
        }

        /**
         * Shows either the hello button or the spinner; any status other than the two constants
         * leaves both views as they were.
         */
        private fun updateLoadingStatus(loadingStatus: Int) {
            if (loadingStatus == STATSU_LOADING_IDEL) {
                ivHello.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
            } else if (loadingStatus == STATSU_LOADING) {
                ivHello.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
            }
        }

        override fun setData(data: PersonBean?, pos: Int) {
            tvName.text = data?.name
            talkItem.tag = data
            //判断在线状态
            when (data?.online) {
                // Only 0 and 1 set the text; any other value, or null data, leaves whatever the
                // recycled row showed before.
                0 -> tvState.text = context.getString(R.string.offline)
                1 -> tvState.text = context.getString(R.string.online)
            }

            //年龄
            val age = data?.age ?: ""
            // Age arrives as a string; a missing or empty age hides the view instead of showing a
            // blank.
            if (!TextUtils.isEmpty(age)) {
                tvAge.visibility = View.VISIBLE
                tvAge.text = age
            } else {
                tvAge.visibility = View.GONE
            }

            //性别
            val genderInt = (data?.sex ?: "3").toIntOrNull() ?: 3
            // sex is a numeric string: "1" shows the male icon and "2" the female one. Null,
            // non-numeric or any other number maps to 3 and hides the icon; for example "abc"
            // gives toIntOrNull null, then 3, then GONE.
            when (genderInt) {
                1//男
                -> {
                    ivGender.visibility = View.VISIBLE
                    ivGender.setImageResource(R.mipmap.ic_male)
                }
                2//女
                -> {
                    ivGender.visibility = View.VISIBLE
                    ivGender.setImageResource(R.mipmap.ic_female)
                }
                else//隐私
                -> ivGender.visibility = View.GONE
            }

            //lg
            if (data != null) {
                val targetLanguages = data.getTargetLanguages()
                // Only the first target language is shown, formatted through native_target_0 with
                // its key and language; an empty list hides the line.
                if (targetLanguages.size > 0) {
                    tvLg.visibility = View.VISIBLE
                    val bean = targetLanguages[0]
                    val format = String.format(context.getString(R.string.native_target_0), bean.key, bean.language)
                    tvLg.text = format
                } else {
                    tvLg.visibility = View.GONE
                }
            }


            //头像  国旗
            Glide.with(context.applicationContext)
                    .load(data?.img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .transform(CropCircleTransformation())
                    .placeholder(R.drawable.ic_country_default)
                    .error(R.drawable.ic_country_default)
                    .transform(CropCircleTransformation())
                    .into(ivNative)

            Glide.with(context.applicationContext)
                    .load(data?.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .transform(CropCircleTransformation())
                    .placeholder(R.mipmap.user_head_holder)
                    .error(R.mipmap.user_head_holder)
                    .transform(CropCircleTransformation())
                    .into(ivHead)
            //标签适配
            rlLabel.adapter = object : TagAdapter<Label>(data?.getLabels()) {
                // A fresh TagAdapter is built on every bind from getLabels(). Each label is
                // inflated into rlLabel and given its tag as text plus a background from
                // DrawableUtil.createBackground for its color; a null label keeps the layout's
                // defaults.
                override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
                    val labelView = LayoutInflater.from(context)
                            .inflate(R.layout.item_stranger_label, rlLabel, false) as FrameLayout
                    val labelTv = labelView.findViewById<TextView>(R.id.tv_stranger_label)
                    if (t != null) {
                        labelTv.background = DrawableUtil.createBackground(context, t.color)
                        labelTv.text = t.tag

                    }
                    return labelView
                }
            }
            // In isAll mode the button reflects the bean's stored loadingStatus, and both tappable
            // views carry the bean as their tag so the click handlers can reach the person.
            // Otherwise the hello button and spinner are both hidden, so neither can be tapped.
            if (isAll) {
                if (data != null) {
                    updateLoadingStatus(data.loadingStatus)
                }
                ivHello.tag = data
                head.tag = data
            } else {
                loadingView.visibility = View.GONE
                ivHello.visibility = View.GONE
            }
        }

        /**
         * 随机获取标签背景
         */
        private fun getRandomTagBg(pos: Int): Int {
            return when (Random().nextInt(5)) {
                0 -> R.drawable.bg_label_0
                1 -> R.drawable.bg_label_1
                2 -> R.drawable.bg_label_2
                3 -> R.drawable.bg_label_3
                4 -> R.drawable.bg_label_4
                else -> 0
            }
        }

        /**
         * 转换tag集合
         */
        private fun parseLabelToStringList(labelList: ArrayList<Label>?): ArrayList<String> {
            val outputTag = ArrayList<String>()
            val size = if (labelList?.size == null) 0 else labelList.size
            for (i in 0 until size) {
                val label = labelList!![i]
                outputTag.add(label.tag)
            }
            return outputTag
        }


    }

    /**
     * Values for PersonBean.loadingStatus: 0 shows the hello button, 1 shows the spinner.
     */
    companion object {
        val STATSU_LOADING_IDEL = 0

        val STATSU_LOADING = 1
    }
}
