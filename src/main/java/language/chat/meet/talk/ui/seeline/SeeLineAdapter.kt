/*
 * Binds a list of PersonBean entries into rows of rv_see_line_layout, each showing an avatar, a
 * name, an age with a sex icon, the first target language, a country flag image and a formatted
 * time. updateList swaps in a new list and redraws every row, and onBindViewHolder hands each
 * row's view and bean to bindItem. Tapping a row records an event and opens UserInfoActivity for
 * that person. The flag loads asynchronously through Glide into a CountryFlagTarget kept in the
 * country view's tag, so a reused row can cancel its earlier load before starting a new one.
 */
package language.chat.meet.talk.ui.seeline

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import app.base.ViewHolderHelper
import app.util.AppConfig
import app.util.DisplayUtils

import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.HeadPicView
import com.obdario.common.weiget.NameView

import language.chat.meet.R
import language.chat.meet.talk.TalkConstants.ResIds
import language.chat.meet.talk.ui.my.activity.UserInfoActivity

class SeeLineAdapter(val activity: Activity) : PersonListAdapter() {
    /**
     * Null until updateList is first called; getItemCount treats null as an empty list.
     */
    var list: ArrayList<PersonBean>? = null
    /**
     * Sets every piece of view state on each call, including the branches that clear icons, text
     * and background, because row views are reused and would otherwise keep the previous person's
     * values.
     */
    fun bindItem(view: View, bean: PersonBean) {
        view.setOnClickListener {
            StatEx.onEvent("SEEME_LIST_ITEM_CLICK")
            UserInfoActivity.Launcher.launchFromPersonBean(activity, bean, "TYPE_NORMAL", -1)
        }
        val headPV = view.findViewById<HeadPicView>(ResIds.ivSeeHead)
        headPV.setHeadPic(bean.pic, bean.isVip, bean.isSuperVip)
        val userName = view.findViewById<NameView>(ResIds.ivSeeName)
        userName.text = bean.showName
        view.findViewById<NameView>(ResIds.ivSeeName).setSuperVip(bean.isSuperVip)
        val newTv = view.findViewById<TextView>(ResIds.tvSeeIsNew)
        newTv.visibility = if (bean.isNew) View.VISIBLE else View.GONE
        val ageTv = view.findViewById<TextView>(ResIds.tvSeeAge)
        ageTv.text = bean.age
        // Pixel sizes converted from dp, shared by the sex icon here and the flag icon in
        // CountryFlagTarget.
        val sz = DisplayUtils.dpToPx(activity, 12f)
        val padding = DisplayUtils.dpToPx(activity, 2f)
        // 1 = male, 2 = female, 3 = other
        when (bean.sex.toIntOrNull()) {
            // A sex value outside 1 to 3 clears the age view's icon and background.
            2 -> {
                val drawable: Drawable? = ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_female_white, null)
                // setCompoundDrawables draws nothing for a drawable without bounds, so the size is
                // set first.
                drawable!!.setBounds(0, 0, sz, sz)
                ageTv.setCompoundDrawables(drawable, null, null, null)
                ageTv.compoundDrawablePadding = padding
                ageTv.setBackgroundResource(R.drawable.female_age_round_bg)
            }
            1 -> {
                val drawable: Drawable? = ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_male_white, null)
                drawable!!.setBounds(0, 0, sz, sz)
                ageTv.setCompoundDrawables(drawable, null, null, null)
                ageTv.setBackgroundResource(R.drawable.male_age_round_bg)
                ageTv.compoundDrawablePadding = padding
            }
            3 -> {
                val drawable: Drawable? = ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_gender_other_white, null)
                drawable!!.setBounds(0, 0, sz, sz)
                ageTv.setCompoundDrawables(drawable, null, null, null)
                ageTv.compoundDrawablePadding = padding
                ageTv.setBackgroundResource(R.drawable.other_age_round_bg)
            }
            else -> {
                ageTv.setCompoundDrawables(null, null, null, null)
                ageTv.background = null
            }
        }
        val countryTv = view.findViewById<TextView>(ResIds.tvSeeCountry)
        // Only the first target language is shown; an empty list clears the text.
        if (bean.getTargetLanguages().size >= 1) {
            countryTv.text = bean.getTargetLanguages()[0].language
        } else {
            countryTv.text = ""
        }
        (countryTv.tag as? CountryFlagTarget)?.let { Glide.with(activity).clear(it) }
        val flagTarget = CountryFlagTarget(sz, countryTv, padding)
        countryTv.tag = flagTarget
        // Returns before the image arrives, so the flag appears later through onResourceReady.
        Glide.with(activity).asDrawable().load(bean.img).into(flagTarget)
        val time = view.findViewById<TextView>(ResIds.tvSeeTime)
        time.text = formatTime(activity, bean.etime)
    }

    override fun onBindViewHolder(holder: ViewHolderHelper, position: Int) {
        bindItem(holder.itemView, list!![position])
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHelper {
        return ViewHolderHelper.createFromLayout(activity, parent, R.layout.rv_see_line_layout)
    }

    /**
     * Stores the caller's list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    override fun updateList(array: ArrayList<PersonBean>) {
        list = array
        notifyDataSetChanged()
    }

    // Puts the loaded flag image left of the country text, or clears it where the region hides flags.
    class CountryFlagTarget(private val iconSize: Int, private val countryView: TextView, private val iconPadding: Int) : CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            // Also runs when bindItem clears this target for a reused row.
            countryView.setCompoundDrawables(null, null, null, null)
        }
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            resource.setBounds(0, 0, iconSize, iconSize)
            // The region is checked each time an image arrives, not when the target is created.
            if (!AppConfig.Region.isFlagHidden()) {
                countryView.setCompoundDrawables(resource, null, null, null)
                countryView.compoundDrawablePadding = iconPadding
            } else {
                countryView.setCompoundDrawables(null, null, null, null)
            }
        }
    }
}
