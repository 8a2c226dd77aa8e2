/*
 * Binds PersonBean profiles to item_spot cards: name, VIP mark, age and gender pill, country label
 * and flag, plus avatar images loaded through Glide. The list is replaced wholesale by setData,
 * read through getData or the bounds-checked getItem, and card taps go to one registered
 * OnClickCallback with the bound position.
 */
package language.chat.meet.talk.likes.activity

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.ViewHolder
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.PersonBean
import app.util.DisplayUtils

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R

import org.json.JSONObject

class CardStackAdapter(
    private val context: Context?,
    data: List<PersonBean>
) :
    RecyclerView.Adapter<ViewHolder>() {

    private var data: List<PersonBean> = data

    private val roundedCorner = DisplayUtils.dpToPx(context, 8f)

    private var onClickCallback: OnClickCallback? = null

    /**
     * Swaps the list reference and rebinds every card through notifyDataSetChanged, with no
     * per-item change animations.
     */
    fun setData(spots: List<PersonBean>) {
        this.data = spots
        notifyDataSetChanged()
    }

    fun getData(): List<PersonBean> {
        return data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.createViewHolder(context, parent, R.layout.item_spot)
    }

    /**
     * Visibilities are set explicitly on each branch because recycled holders keep the previous
     * card's state.
     */
    override fun onBindViewHolder(helper: ViewHolder, position: Int) {
        val bean = data[position]
        val imgCountry = helper.getView<ImageView>(language.chat.meet.R.id.imgCountry)
        val imgGender = helper.getView<ImageView>(language.chat.meet.R.id.imgGender)
        val imgUserHead = helper.getView<ImageView>(R.id.itemImage)
        val imgVip = helper.getView<ImageView>(language.chat.meet.R.id.imgVip)
        val llGaA = helper.getView<LinearLayout>(R.id.llGaA)
        val llCountry = helper.getView<LinearLayout>(language.chat.meet.R.id.llCountry)
        val tvAge = helper.getView<TextView>(language.chat.meet.R.id.tvAge)
        val tvCountry = helper.getView<TextView>(R.id.tvCountryName)
        helper.getView<TextView>(R.id.itemName).text = bean.name
        if (bean.isVip) {
            imgVip.visibility = View.VISIBLE
        } else {
            imgVip.visibility = View.GONE
        }
        val age = bean.age
        val showGender: Boolean
        // A non-empty age shows tvAge and marks the age and gender pill for display.
        if (!TextUtils.isEmpty(age)) {
            tvAge.visibility = View.VISIBLE
            tvAge.text = age
            showGender = true
        } else {
            tvAge.visibility = View.GONE
            showGender = false
        }
        // sex is a numeric string; null or non-numeric text falls into the else branch, which
        // gives the pill the country background.
        when (bean.sex?.toIntOrNull()) {
            1 -> {
                imgGender.setImageResource(R.mipmap.icon_male_white)
                llGaA.setBackgroundResource(R.drawable.male_age_round_bg)
            }
            2 -> {
                imgGender.setImageResource(R.mipmap.icon_female_white)
                llGaA.setBackgroundResource(R.drawable.female_age_round_bg)
            }
            3 -> {
                imgGender.setImageResource(R.mipmap.icon_gender_other_white)
                llGaA.setBackgroundResource(R.drawable.other_age_round_bg)
            }
            else -> {
                // This visibility is overridden by the check after the country block.
                llGaA.visibility = View.VISIBLE
                llGaA.setBackgroundResource(R.drawable.country_round_bg)
            }
        }
        val showCountry: Boolean
        val country = bean.native
        if (!TextUtils.isEmpty(country)) {
            // native may hold a JSON object read into LanguageBean, whose key is shown; text that
            // is not valid JSON makes JSONObject throw and is displayed unchanged.
            try {
                val json = JSONObject(country)
                val language = LanguageBean(json)
                tvCountry.text = language.key
            } catch (e: Exception) {
                tvCountry.text = country
            }
            showCountry = true
        } else {
            tvCountry.text = ""
            showCountry = false
        }
        // Example: age empty but sex "2" still shows the pill, since any non-empty sex qualifies;
        // only an empty age with an empty sex hides it.
        if (showGender || !TextUtils.isEmpty(bean.sex)) {
            llGaA.visibility = View.VISIBLE
        } else {
            llGaA.visibility = View.GONE
        }
        // The country row also stays visible when only the flag URL img is set, even if the label
        // is empty.
        if (showCountry || !TextUtils.isEmpty(bean.img)) {
            llCountry.visibility = View.VISIBLE
        } else {
            llCountry.visibility = View.GONE
        }
        // With a null context nothing is loaded, so the ImageViews keep what a previous bind left.
        context?.run {
            Glide.with(this).load(bean.pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.icon_header_holder).error(R.drawable.icon_header_holder)
                .into(imgUserHead)
            // The flag is cropped to a circle, unanimated, with the default country drawable for
            // loading and failure.
            Glide.with(this)
                .load(bean.img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.drawable.ic_country_default)
                .error(R.drawable.ic_country_default)
                .transform(CropCircleTransformation())
                .into(imgCountry)
        }
        // The listener captures position as of this bind.
        helper.itemView.setOnClickListener {
            onClickCallback?.onClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Returns null for negative or past-the-end positions instead of throwing as data[pos] would.
     */
    fun getItem(pos: Int): PersonBean? {
        return if (pos >= 0 && getItemCount() > pos) {
            data[pos]
        } else {
            null
        }
    }

    fun setOnClickCallback(callback: OnClickCallback) {
        onClickCallback = callback
    }


    interface OnClickCallback {
        /**
         * click
         */
        fun onClick(view: View, position: Int)
    }
}
