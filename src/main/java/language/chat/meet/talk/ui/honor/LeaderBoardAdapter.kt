/*
 * Fills leaderboard rows from a list of RankInfo entries. setData replaces the list and refreshes,
 * getItemCount reports its size, and onBindViewHolder copies each entry's rank, count and
 * PersonBean into the views of item_leader_board_layout. The isTop flag switches every row between
 * a white-text top style and the normal style. The type value picks the description text and is
 * sent with each click event. Ranks 1 to 3 get extra backgrounds through bindRankBackground.
 */
package language.chat.meet.talk.ui.honor

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx

import d.c.a.d_2

import app.base.ViewHolderHelper
import app.util.DisplayUtils
import app.util.DrawableHelper

import language.chat.meet.R
import language.chat.meet.talk.ResIds
import language.chat.meet.talk.ui.honor.LeaderBoard.RankInfo
import language.chat.meet.talk.ui.my.activity.UserInfoActivity

import java.util.ArrayList

/**
 * type is compared against LeaderBoard.charm(), shenhao() and yo(). isTop defaults to false, which
 * gives the normal colours.
 */
class LeaderBoardAdapter(
    val ctx: Context,
    val type: Int,
    val isTop: Boolean = false
) : RecyclerView.Adapter<ViewHolderHelper>() {
    /**
     * The adapter owns this list. It is only changed through setData, so callers' lists are copied
     * in rather than shared.
     */
    private val dataList: ArrayList<RankInfo> = ArrayList<RankInfo>()

    /**
     * 绑定排名和头像的背景
     */
    private fun bindRankBackground(positionView: TextView, imgHeaderView: ImageView, rank: Int) {
        // Every rank gets a background, with a transparent one for rank 4 and below. This matters
        // because views are recycled: a row that once showed rank 1 would otherwise keep its medal
        // when it is reused for rank 7.
        val positionBg = when (rank) {
            1 -> ContextCompat.getDrawable(ctx, R.drawable.leader_board_top1)
            2 -> ContextCompat.getDrawable(ctx, R.drawable.leader_board_top2)
            3 -> ContextCompat.getDrawable(ctx, R.drawable.leader_board_top3)
            else -> ColorDrawable(Color.TRANSPARENT)
        }
        positionView.background = positionBg

        // For ranks 1 to 3, the avatar gets a rounded colour fill with a 90dp radius. If the
        // helper returns null, it falls back to transparent so the background is never left stale.
        val headerBg: Drawable = when (rank) {
            1 -> DrawableHelper.createRoundedColorDrawable(
                "#FF8235", DisplayUtils.dpToPx(
                    ctx, 90f
                )
            ) ?: ColorDrawable(Color.TRANSPARENT)

            2 -> DrawableHelper.createRoundedColorDrawable(
                "#FED13C", DisplayUtils.dpToPx(
                    ctx, 90f
                )
            ) ?: ColorDrawable(Color.TRANSPARENT)

            3 -> DrawableHelper.createRoundedColorDrawable(
                "#D1D1D1", DisplayUtils.dpToPx(
                    ctx, 90f
                )
            ) ?: ColorDrawable(Color.TRANSPARENT)

            else -> ColorDrawable(Color.TRANSPARENT)
        }

        imgHeaderView.background = headerBg

    }

    public override fun onBindViewHolder(holder: ViewHolderHelper, position: Int) {
        val rankInfo = dataList.get(position)
        val personBean: PersonBean? = rankInfo.bean


        // Entries without a PersonBean are skipped before any view is touched.
        if (personBean == null) {
            return
        }

        //绑定排名
        val positionView: TextView = holder.getView<TextView>(R.id.position)
        positionView.setText(rankInfo.rank.toString())
        // Each colour and background below is set in both branches of isTop, so a recycled row
        // never mixes the two styles.
        if (isTop) {
            positionView.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        } else {
            positionView.setTextColor(ContextCompat.getColor(ctx, R.color.sub_text_gray))
        }


        //绑定头像
        val imgHeaderView = holder.getView<ImageView>(R.id.imgHeader)
        d_2.D(ctx).i(personBean.pic).p().k1(imgHeaderView)

        //绑定排名和头像的背景
        bindRankBackground(positionView, imgHeaderView, rankInfo.rank)


        //数据布局
        val infoLayout = holder.getView<View>(R.id.infoLayout)
        infoLayout.background = if (isTop) ContextCompat.getDrawable(
            ctx, R.drawable.leader_board_top_item
        ) else ColorDrawable(Color.TRANSPARENT)

        //绑定姓名
        val nameView: TextView = holder.getView<TextView>(R.id.name)
        nameView.setTextColor(ContextCompat.getColor(ctx, if (isTop) R.color.white else R.color.label_text))
        nameView.setText(personBean.name)


        // Super VIP is checked first, so a person flagged both ways shows only the svip icon. The
        // icon is hidden when neither flag is set.
        val vipView: ImageView = holder.getView<ImageView>(R.id.vip)
        if (personBean.isSuperVip) {
            vipView.visibility = View.VISIBLE
            vipView.setImageResource(R.drawable.icon_svip)
        } else if (personBean.isVip) {
            vipView.visibility = View.VISIBLE
            vipView.setImageResource(R.drawable.icon_vip)
        } else {
            vipView.visibility = View.GONE
        }


        //绑定年龄
        val ageLayout = holder.getView<View>(R.id.ageLayout)
        ageLayout.background = ContextCompat.getDrawable(
            ctx,
            if (isTop) R.drawable.leader_board_adapter_top_item_gender_bg
            else R.drawable.leader_board_adapter_normal_item_gender_bg
        )

        // The age label and gender icon are looked up inside ageLayout using ResIds ids, not
        // through the holder.
        val ageView: TextView = ageLayout.findViewById<TextView>(ResIds.Id.ageLabel)
        ageView.setText(personBean.age)
        ageView.setTextColor(ContextCompat.getColor(ctx, if (isTop) R.color.white else R.color.txt_color_desc))

        val genderView: ImageView = ageLayout.findViewById<ImageView>(ResIds.Id.genderIcon)
        // sex is converted to Int. 1 maps to the male icon, 2 to the female icon, and any other
        // value, such as 0, to the other icon.
        val gender: Int = personBean.sex.toInt()
        val resId = when (gender) {
            1 -> R.drawable.leader_borad_adapter_gender_male
            2 -> R.drawable.leader_borad_adapter_gender_female
            else -> R.drawable.leader_borad_adapter_gender_other
        }
        genderView.setImageResource(resId)


        //绑定描述
        val descView: TextView = holder.getView<TextView>(R.id.desc)
        // The description depends only on the adapter's type, so it is the same on every row. An
        // unknown type shows empty text.
        val desc: String = when (this.type) {
            LeaderBoard.charm() -> ctx.resources.getString(R.string.list_of_charm_item_desc)
            LeaderBoard.shenhao() -> ctx.resources.getString(R.string.list_of_shenhao_item_desc)
            LeaderBoard.yo() -> ctx.resources.getString(R.string.list_of_yo_item_desc)
            else -> ""
        }
        descView.text = desc
        descView.setTextColor(ContextCompat.getColor(ctx, if (isTop) R.color.white70 else R.color.txt_color_desc))


        //绑定数值
        val numView: TextView = holder.getView<TextView>(R.id.num)
        numView.setTextColor(
            ContextCompat.getColor(
                ctx,
                if (isTop) R.color.white else R.color.color_FF8235
            )
        )
        // count is shown as a plain number, for example 1523 becomes "1523", with no formatting.
        numView.setText(rankInfo.count.toString())


        //设置点击事件
        holder.getRootView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The profile screen only opens when ctx is an Activity. The click event is
                // reported either way.
                if (ctx is Activity) {
                    UserInfoActivity.Launcher.launchFromPersonBean(
                        ctx,
                        personBean,
                        "TYPE_LEADER_BOARD"
                    )
                }
                // The event carries the board type as a string, for example type 2 is sent as "2".
                StatEx.reportEvent(
                    "LEADER_BOARD_CLICK_ITEM_FOR_TYPE",
                    type.toString()
                )
            }
        })
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHelper {
        return ViewHolderHelper.createFromLayout(
            ctx,
            parent,
            R.layout.item_leader_board_layout
        )
    }

    public override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The old entries are cleared before the new ones are added, so calling this with an empty
     * list empties the board. notifyDataSetChanged then redraws every row.
     */
    fun setData(list: ArrayList<RankInfo>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }
}
