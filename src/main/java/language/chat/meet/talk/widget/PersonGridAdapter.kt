/*
 * Shows persons in a RecyclerView two to a row, optionally followed by one extra row whose holder
 * a pluggable delegate creates and binds. The person list and the delegate are mutable state;
 * replaceList, appendPersons and the attach and clear delegate calls each refresh the whole
 * adapter. Row count and view type both come from rounding half the list size up. Each person card
 * shows an avatar, name, new flag, an age badge styled by sex code and the first target language,
 * and Glide loads the country image. A click stores the person in the card's tag before calling
 * the shared listener.
 */
package language.chat.meet.talk.widget

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewHolderHelper
import app.util.AppConfig
import app.util.DisplayUtils
import com.obdario.common.model.PersonBean
import com.obdario.common.weiget.HeadPicView
import com.obdario.common.weiget.NameView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants

class PersonGridAdapter(val activity: Activity) : RecyclerView.Adapter<ViewHolderHelper>() {

    /**
     * Null until replaceList is called, and counted as zero persons while null.
     */
    var list: ArrayList<PersonBean>? = null

    /**
     * Adds one row after the person rows only while the list is non-empty; it must be set whenever
     * a bottom row is created or bound, because those paths use !!.
     */
    var bottomItemDelegate: BottomItemDelegate? = null

    /**
     * Shared by every card; the view it receives carries the clicked person in its tag.
     */
    var itemClicklistener: View.OnClickListener? = null

    companion object {
        const val TYPE_NORMAL = 0

        const val TYPE_BOTTOM = 1
    }

    // Rows past the person rows (two persons per row) are bottom items.
    override fun getItemViewType(position: Int): Int {
        val count = list?.size ?: 0
        // Rounds up, so 5 persons give 3 rows and position 3 becomes the bottom type.
        val size = if (count % 2 == 0) count / 2 else count / 2 + 1
        var type = TYPE_NORMAL
        if (size <= position) {
            type = TYPE_BOTTOM
        }
        return type
    }

    override fun getItemCount(): Int {
        val count = list?.size ?: 0
        // With 5 persons and a delegate, 3 + 1 = 4 rows; an empty list gives 0 rows even with a
        // delegate, so the bottom row never shows alone.
        return if (count == 0) count else {
            if (bottomItemDelegate != null)
                (if (count % 2 == 0) count / 2 else count / 2 + 1) + 1
            else
                (if (count % 2 == 0) count / 2 else count / 2 + 1)
        }
    }

    fun replaceList(list: ArrayList<PersonBean>) {
        // Keeps a reference to the caller's list rather than a copy.
        this.list = list
        this.notifyDataSetChanged()
    }

    fun appendPersons(list: ArrayList<PersonBean>) {
        // Appends to the current list; if replaceList was never called the list is null and
        // nothing is added.
        this.list?.addAll(list)
        this.notifyDataSetChanged()
    }

    fun attachBottomItemDelegate(delegate: BottomItemDelegate) {
        bottomItemDelegate = delegate
        notifyDataSetChanged()
    }

    fun clearBottomItemDelegate() {
        bottomItemDelegate = null
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolderHelper, position: Int) {
        val type = getItemViewType(position)
        if (TYPE_NORMAL == type) {
            // Row 2 shows persons 4 and 5; only the right slot can fall past the end, when the
            // size is odd.
            val left = position * 2
            if (this.list!!.size > left) {
                val leftItem = this.list!![left]
                val itemLeft = holder.getView<View>(R.id.layoutPersonItemLeft)
                bindPersonView(itemLeft, leftItem)
            }
            val right = position * 2 + 1
            val itemRight = holder.getView<View>(R.id.layoutPersonItemRight)
            if (this.list!!.size > right) {
                itemRight.visibility = View.VISIBLE
                bindPersonView(itemRight, this.list!![right])
            } else {
                // INVISIBLE rather than GONE keeps the empty half's space, so the left card keeps
                // its width.
                itemRight.visibility = View.INVISIBLE
            }
        } else if (TYPE_BOTTOM == type) {
            // The delegate gets the adapter position, which equals the number of person rows.
            bottomItemDelegate!!.bindBottomViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHelper {
        // Any view type other than normal is built by the delegate.
        return if (TYPE_NORMAL == viewType) {
            ViewHolderHelper.createFromLayout(activity, parent, R.layout.rv_like_grid_layout)
        } else {
            bottomItemDelegate!!.createBottomViewHolder(parent, viewType)
        }
    }


    fun bindPersonView(itemView: View, person: PersonBean) {
        val headPicView = itemView.findViewById<HeadPicView>(TalkConstants.ResIds.headPicView)
        headPicView.setHeadPic(person.pic, person.isVip, person.isSuperVip)
        val nameView = itemView.findViewById<NameView>(TalkConstants.ResIds.tvPersonName)
        nameView.text = person.showName
        nameView.setSuperVip(person.isSuperVip)
        val newFlagView = itemView.findViewById<TextView>(TalkConstants.ResIds.tvIsNew)
        newFlagView.visibility = if (person.isNew) View.VISIBLE else View.GONE

        // Both sizes are converted from dp to pixels because setBounds and compoundDrawablePadding
        // take pixels.
        val size = DisplayUtils.dpToPx(activity, 12f)
        val padding = DisplayUtils.dpToPx(activity, 2f)
        val agePlaceholderTextView = itemView.findViewById<TextView>(TalkConstants.ResIds.tvAge)
        agePlaceholderTextView.text = person.age

        // An empty sex string counts as 3. A non-numeric string makes toInt throw. Any other
        // number skips every branch and leaves the badge from the view's last bind.
        val person_sex = if (person.sex.isEmpty()) 3 else person.sex.toInt()
        when (person_sex) {
            1 -> {
                val drawableHostInfoMale = ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_male_white, null)!!
                drawableHostInfoMale.setBounds(0, 0, size, size)
                agePlaceholderTextView.setCompoundDrawables(drawableHostInfoMale, null, null, null)
                agePlaceholderTextView.setBackgroundResource(R.drawable.male_age_round_bg)
                agePlaceholderTextView.compoundDrawablePadding = padding
            }
            2 -> {
                val drawableHostInfoFemale = ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_female_white, null)!!
                drawableHostInfoFemale.setBounds(0, 0, size, size)
                agePlaceholderTextView.setCompoundDrawables(drawableHostInfoFemale, null, null, null)
                agePlaceholderTextView.compoundDrawablePadding = padding
                agePlaceholderTextView.setBackgroundResource(R.drawable.female_age_round_bg)
            }
            3 -> {
                val drawableHostInfoRetain = ResourcesCompat.getDrawable(activity.resources, R.drawable.icon_gender_other_white, null)!!
                drawableHostInfoRetain.setBounds(0, 0, size, size)
                agePlaceholderTextView.setCompoundDrawables(drawableHostInfoRetain, null, null, null)
                agePlaceholderTextView.compoundDrawablePadding = padding
                agePlaceholderTextView.setBackgroundResource(R.drawable.other_age_round_bg)
            }

        }
        val countryTextView = itemView.findViewById<TextView>(TalkConstants.ResIds.tvCountry)
        val languageList = person.getTargetLanguages()
        // With no target languages, the country text is cleared.
        if (languageList.size >= 1)
            countryTextView.text = languageList[0].language
        else
            countryTextView.text = ""
        val flag = DisplayUtils.dpToPx(activity, 12f)
        // The tag holds the Glide target from this view's last bind. Clearing it first stops a
        // slower, earlier load from setting another person's image on a recycled view.
        val previousTarget = countryTextView.tag as? CustomTarget<*>
        if (previousTarget != null) Glide.with(activity).clear(previousTarget)
        countryTextView.tag = Glide.with(activity).asDrawable().load(person.img)
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // When the load is cleared, the image is removed so a stale one does not
                        // stay.
                        countryTextView.setCompoundDrawables(null, null, null, null)
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        resource.setBounds(0, 0, flag, flag)
                        // When the region setting hides flags, the loaded image is dropped and the
                        // text shows no icon.
                        if (!AppConfig.Region.isFlagHidden()) {
                            countryTextView.setCompoundDrawables(resource, null, null, null)
                            countryTextView.compoundDrawablePadding = padding
                        } else {
                            countryTextView.setCompoundDrawables(null, null, null, null)
                        }
                    }
                })

        // The person is written to the tag only at click time, so a listener reading v.tag gets
        // the person from the latest bind.
        itemView.setOnClickListener { v ->
            itemView.tag = person
            itemClicklistener?.onClick(v)
        }
    }

    /**
     * Supplies the optional last row: createBottomViewHolder for any non-normal view type, and
     * bindBottomViewHolder with that row's position.
     */
    interface BottomItemDelegate {
        fun createBottomViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHelper

        fun bindBottomViewHolder(holder: ViewHolderHelper, position: Int)
    }

}
