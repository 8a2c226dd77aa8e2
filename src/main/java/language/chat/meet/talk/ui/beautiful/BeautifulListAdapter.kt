/*
 * Shows a scrolling list of people as cards, then one footer row with the page's recommendation
 * text, then, for users who are not VIP, one row that promotes VIP. setData stores the whole page
 * and its list and refreshes everything; until it is called the count is zero and nothing is
 * bound. getItemViewType works out each row's kind from its position against the list size, and
 * onBindViewHolder uses the same result to pick what to fill in. Taps on a card open the picture
 * viewer or a chat, and the VIP row opens the pay page.
 */
package language.chat.meet.talk.ui.beautiful

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.ViewHolder
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.GetBeautifulList
import com.obdario.common.model.PersonBean
import app.util.DisplayUtils
import com.obdario.common.weiget.NiceImageView
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoaderInterface

import language.chat.meet.talk.R
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity

class BeautifulListAdapter(activity: Activity):RecyclerView.Adapter<ViewHolder>() {
    /**
     * Used for inflating rows, Glide, drawables, dp conversion and launching pages; every use
     * force-unwraps it, so clearing it makes later binds throw.
     */
    internal var mActivity:Activity? = activity
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_BOTTOM = 1
        const val TYPE_VIP = 2
    }

    private var vipDesc = ""
    private var mData:ArrayList<PersonBean>? = null
    /**
     * Kept only for the footer and VIP rows, which read their text from the page rather than from
     * a person.
     */
    private var mPageData:GetBeautifulList? = null
    fun setData(data:GetBeautifulList) {
        mPageData = data
        // The adapter keeps the page's own list, not a copy.
        mData = data.list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var holder:ViewHolder? = null
        when(viewType) {
            TYPE_NORMAL -> {
                // A view type outside the three constants leaves holder null and the return below
                // throws; getItemViewType never produces one.
                holder = ViewHolder.createViewHolder(mActivity!!,parent!!,R.layout.item_beautiful_normal)
            }
            TYPE_BOTTOM -> {
                holder = ViewHolder.createViewHolder(mActivity!!,parent!!,R.layout.item_beautiful_bottom)
            }
            TYPE_VIP -> {
                holder = ViewHolder.createViewHolder(mActivity!!,parent!!,R.layout.item_beautiful_vip)
            }
        }
        return holder!!
    }

    /**
     * Positions below the list size are cards, the next one is the footer and the one after it is
     * the VIP row. With 3 people: 0–2 normal, 3 bottom, 4 VIP. Anything further falls back to
     * normal, but getItemCount never reaches it.
     */
    override fun getItemViewType(position: Int): Int {
        if (mData == null) {
            return TYPE_NORMAL
        }
        if (mData!!.size > position) {
            return TYPE_NORMAL
        }
        val index = position - mData!!.size
        if (index == 0) {
            return TYPE_BOTTOM
        }
        if (index == 1) {
            return TYPE_VIP
        }
        return TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        if (null == mData) {
            return 0
        }
        val dataLenth =  mData!!.size

        // vip 应放在数据界面外至少一个位置
        val vipItem = if(!UserInfoHelper.isUserVip(mActivity!!)) {1} else 0

        // With 3 people the count is 5 for a non-VIP user and 4 for a VIP user, so position 4 (the
        // VIP row) is never requested. VIP status is read again on each call.
        return dataLenth + 1 + vipItem
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = getItemViewType(position)
        when(type) {
            TYPE_NORMAL -> {
                // Indexing mData directly is valid because only positions below its size are typed
                // TYPE_NORMAL.
                val personBean = mData!![position]
                val banner =  holder!!.getView<Banner>(R.id.bannerView)
                banner.setBannerStyle(2)
                // Each banner page is a NiceImageView with corner radius 8, filled by Glide with a
                // placeholder while loading. Each image also gets its own tap handler.
                banner.setImageLoader(object : ImageLoaderInterface<NiceImageView> {
                    override fun createImageView(context: Context?): NiceImageView {
                        val imageView = NiceImageView(context)
                        imageView.setCornerRadius(8)
                        return imageView
                    }

                    override fun displayImage(context: Context?, path: Any?, imageView: NiceImageView?) {
                        Glide.with(mActivity!!)
                                .load(path)
                                .placeholder(R.drawable.icon_beautiful_default)
                                .into(imageView!!)
                        imageView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // The picture list is rebuilt from the person at tap time.
                                val images = personBean.getBeautifylList().map { it.pic }

                                // The big-picture page opens at the image the banner is currently
                                // showing (launch counts from 1, the pager from 0).
                                var viewPager = banner.findViewById<ViewPager>(R.id.bannerViewPager)
                                BigPicActivity.launch(mActivity!!, ArrayList(images), viewPager.currentItem + 1)
                            }
                        })
                    }

                })
                val images = personBean.getBeautifylList().map { it.pic }
                banner.setImages(images)
                // Autoplay is off, so pages change only when the user swipes; start() comes after
                // the loader, images and autoplay flag are set.
                banner.isAutoPlay(false)
                banner.start()

                val beautifulName = holder!!.getView<TextView>(R.id.beautifulName)
                beautifulName.setText(personBean.name)
                // The else branch clears the crown, so a reused holder does not keep the icon from
                // an earlier VIP person.
                if (personBean.isVip) {
                    beautifulName.setCompoundDrawables(null,null,createDrawableResize(R.drawable.icon_vip_king,18f,15f),null)
                } else {
                    beautifulName.setCompoundDrawables(null,null,null,null)
                }
                val beautifulMessage = holder.getView<TextView>(R.id.beautifulMessage)
                // The message icon sits above the text at 21 dp square; a tap opens a chat with
                // this person, tagged with "beautiful_list".
                beautifulMessage.setCompoundDrawables(null,createDrawableResize(R.drawable.icon_beautiful_message,21f),null,null)
                beautifulMessage.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        ChatMessageActivity.openChatPage(mActivity!!, personBean, "beautiful_list")
                    }
                })
                val beautifulAgeGender = holder.getView<TextView>(R.id.beautifulAgeGender)
                beautifulAgeGender.setText(personBean.age)

                // A non-numeric sex value matches no branch. Only 1, 2 and 3 restyle the label;
                // other values keep whatever the reused view already had.
                when(personBean.sex.toIntOrNull()) {
                    1 -> {
                        beautifulAgeGender.setBackgroundResource(R.drawable.meet_label_male)
                        beautifulAgeGender.setCompoundDrawables(createDrawableResize(R.mipmap.icon_male_white,14f),null,null,null)
                    }
                    2 -> {
                        beautifulAgeGender.setBackgroundResource(R.drawable.meet_label_female)
                        beautifulAgeGender.setCompoundDrawables(createDrawableResize(R.mipmap.icon_female_white,14f),null,null,null)
                    }
                    3 -> {
                        beautifulAgeGender.setBackgroundResource(R.drawable.meet_label_other)
                        beautifulAgeGender.setCompoundDrawables(createDrawableResize(R.mipmap.icon_gender_other_white,14f),null,null,null)
                    }
                }
                // The language key may be null when no native language is set.
                holder.setText(R.id.beautifulLocal,personBean.getNativeLanguage()?.key)
                    .setImageUri(R.id.beautifulLocalPic,personBean.img)

            }
            TYPE_BOTTOM -> {
                // mPageData is set whenever this row exists, because the count is zero before
                // setData.
                holder.setText(R.id.recommandDesc, mPageData!!.recommendDesc)
            }
            TYPE_VIP -> {
                val vipTitle = holder.getView<TextView>(R.id.itemVipTitle)
                vipTitle.setCompoundDrawables(createDrawableResize(R.drawable.icon_vip_yelloy,22f),null,null,null)

                val gotoVip = holder.getView<TextView>(R.id.btnGoVIP)
                gotoVip.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The pay page is opened with the same "beautiful_list" tag used for chat.
                        PageRouter.openPayPage(mActivity!!,"beautiful_list",300)
                    }
                })
                holder.setText(R.id.vioDesc,mPageData!!.vipDesc)
            }
        }
    }


    /**
     * TextView.setCompoundDrawables draws a drawable only within bounds already set, so this
     * converts the dp sizes to pixels and sets them here. For example, 18f by 15f gives a crown 18
     * dp wide and 15 dp high. A missing resource makes getDrawable return null and the
     * force-unwrap throw.
     */
    fun createDrawableResize(resDrawable:Int,width:Float,height:Float):Drawable {
        val drawable = ContextCompat.getDrawable(mActivity!!,resDrawable)
        drawable!!.setBounds(0,0,DisplayUtils.dpToPx(mActivity!!,width),DisplayUtils.dpToPx(mActivity!!,height))
        return drawable
    }

    /**
     * Square form of the above: one size is used for both width and height.
     */
    fun createDrawableResize(resDrawable:Int,size:Float):Drawable {
        return createDrawableResize(resDrawable,size,size)
    }
}
