/*
 * Shows people two per row in a RecyclerView, filling a left and a right cell with the same
 * binding. Each cell gets an avatar, name, new marker, an age badge by sex and a first-language
 * label. A Glide image is also loaded onto that label. Data comes only through updateList, which
 * redraws everything.
 */
package language.chat.meet.talk.ui.seeline

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import app.base.ViewHolderHelper

import app.util.DisplayUtils

import com.bumptech.glide.Glide

import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.HeadPicView
import com.obdario.common.weiget.NameView

import language.chat.meet.R
import language.chat.meet.talk.R as TalkR
import language.chat.meet.talk.ui.my.activity.UserInfoActivity

import org.greenrobot.eventbus.EventBus

class LikeGridAdapter constructor(val activity: Activity) : PersonListAdapter() {
  /**
   * Stays null until updateList runs, and getItemCount then reports zero rows.
   */
  var list: ArrayList<PersonBean>? = null

  // Each row holds two people, left and right.
  override fun getItemCount(): Int {
    // Rounds up: 5 people give 5/2 + 1 = 3 rows, and 4 give 2.
    return list?.let {
      it.size / 2 + if (it.size % 2 == 0) 0 else 1
    } ?: return 0
  }

  /**
   * Keeps the caller's list itself and refreshes every row; no per-item change is reported.
   */
  override fun updateList(array: ArrayList<PersonBean>) {
    list = array
    notifyDataSetChanged()
  }

  /**
   * Fills one person cell; it is called for both halves of a row, so each view it sets must be set
   * on every bind.
   */
  fun bindItem(
    view: View,
    bean: PersonBean
  ) {
    view.findViewById<HeadPicView>(TalkR.id.ivPersonHead)
        .setHeadPic(bean.pic,bean.isVip,bean.isSuperVip)
    view.findViewById<NameView>(TalkR.id.tvPersonName).run {
      text = bean.showName
    }
        view.findViewById<NameView>(TalkR.id.tvPersonName).apply {
            setSuperVip(bean.isSuperVip)
        }
    view.findViewById<TextView>(TalkR.id.tvIsNew).run {
      visibility = if (bean.isNew) View.VISIBLE else View.GONE
    }
    val size = DisplayUtils.dpToPx(activity, 12f)
    val drawablePadding = DisplayUtils.dpToPx(activity, 2f)
    view.findViewById<TextView>(TalkR.id.tvPersonAge)
      .run {
        text = bean.age
        // An empty sex is treated as 3; a non-numeric value makes toInt throw. A number other than
        // 1, 2 or 3 matches no branch, so the badge keeps whatever drawable and background it had.
        val sex = if (bean.sex.isEmpty()) 3 else bean.sex.toInt()
        when (sex) {
          1 -> {
            ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_male_white, null)!!
              .apply {
                setBounds(0, 0, size, size)
              }
              .also {
                setCompoundDrawables(it, null, null, null)
                setCompoundDrawablePadding(drawablePadding)
                setBackgroundResource(R.drawable.male_age_round_bg)
              }
          }
          2 -> {
            ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_female_white, null)!!
              .apply {
                setBounds(0, 0, size, size)
              }
              .also {
                setCompoundDrawables(it, null, null, null)
                setCompoundDrawablePadding(drawablePadding)
                setBackgroundResource(R.drawable.female_age_round_bg)
              }
          }
          3 -> {
            ResourcesCompat.getDrawable(
              activity.resources,
              R.drawable.icon_gender_other_white,
              null
            )!!
              .apply {
                setBounds(0, 0, size, size)
              }
              .also {
                setCompoundDrawables(it, null, null, null)
                setCompoundDrawablePadding(drawablePadding)
                setBackgroundResource(R.drawable.other_age_round_bg)
              }
          }
        }
      }
    view.findViewById<TextView>(TalkR.id.tvPersonCountry)
      .run {
        // Only the first target language is shown; with none, the text is cleared.
        if (bean.getTargetLanguages().size >= 1) {
          text = bean.getTargetLanguages()[0].language
        } else {
          text = ""
        }
        val size = DisplayUtils.dpToPx(activity, 12f)
        (tag as? AgeBadgeTarget)?.let { Glide.with(activity).clear(it) }
        tag = Glide.with(activity)
            .asDrawable()
            .load(bean.img)
            .into(AgeBadgeTarget(size, this,drawablePadding))
      }
    // The FromPage event is posted before the launch, with request code 111.
    view.setOnClickListener {
      StatEx.onEvent("LIKEME_LIST_ITEM_CLICK")
      EventBus.getDefault().post(UserInfoActivity.FromPage("find_like"))
      UserInfoActivity.Launcher.launchFromPersonBean(activity, bean, "TYPE_LIKE_LIST", 111)
    }
  }

  override fun onBindViewHolder(
    holder: ViewHolderHelper,
    position: Int
  ) {
    // list!! holds because rows exist only once list is set. For position 2, the left cell gets
    // index 4 and the right cell gets index 5.
    list!!.let { l ->
      var j = 2 * position
      if (l.size > j) {
        bindItem(holder.getView(R.id.layoutPersonItemLeft), l[j])
      }
      j++
      val layout = holder.getView<View>(R.id.layoutPersonItemRight)
      if (l.size > j) {
        layout.visibility = View.VISIBLE
        bindItem(layout, l[j])
      } else {
        // INVISIBLE rather than GONE keeps the empty right cell's space, so the last odd person
        // stays in the left column.
        layout.visibility = View.INVISIBLE
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ViewHolderHelper {
    return ViewHolderHelper.createFromLayout(activity, parent, R.layout.rv_like_grid_layout)
  }
}
