/*
 * Binds one list row that shows up to two people side by side. d casts the entry to TwoPersonItem
 * and passes its left and right PersonBean to bindPerson, one for each half-layout. bindPerson
 * hides a half whose person is null. Otherwise it fills the avatar, flag image, gender icon, VIP
 * badge, age and language tags and name colour, then stores the bean in the layout's tag. One
 * shared click listener reads that tag back, so tapping a half opens the profile of the person
 * last bound to it.
 */
package language.chat.meet.talk.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.common.model.IMultiItemEntity
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.NameView
import com.obdario.common.weiget.NiceImageView

import d.c.a.d_2
import d.d.a.d.a.d0.a_2
import app.util.AppConfig
import app.util.RequestOptionsHelper

import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import language.chat.meet.talk.ui.feed.item.TwoPersonItem
import language.chat.meet.talk.ui.my.activity.UserInfoActivity

class TwoPersonAdapter : a_2<IMultiItemEntity>() {

    override fun k(): Int {
        return 3;
    }

    override fun l(): Int {
        return R.layout.rv_item_two_person;
    }

    override fun d(helper: BaseViewHolder, item: IMultiItemEntity) {
        // The unchecked cast makes this a precondition: only TwoPersonItem entries may reach this
        // binder, and any other IMultiItemEntity throws ClassCastException.
        val twoPersonItem = item as TwoPersonItem;

        val leftLayout = helper.getView<ViewGroup>(R.id.leftLayout);
        bindPerson(leftLayout, twoPersonItem.left);

        val rightLayout = helper.getView<ViewGroup>(R.id.rightLayout);
        bindPerson(rightLayout, twoPersonItem.right);
    }

    /**
     * A single listener serves every half-layout. It finds the person through the view's tag,
     * which is set at the end of bindPerson, and does nothing when the tag is null. The stat event
     * is logged before UserInfoActivity is launched.
     */
    private val clickListener=View.OnClickListener{ v->
        val personBean=v.tag as PersonBean?;
        if(personBean!=null){
            StatEx.onEvent("main_click_user_item");
            UserInfoActivity.launchFromPersonBean(j() as Activity,personBean,"TYPE_NORMAL",-1);
        }
    };

    private fun bindPerson(layout: ViewGroup, personBean: PersonBean?) {
        // A null person collapses its half and returns before anything else is bound. The next
        // bind with a non-null person makes the half visible again.
        if(personBean==null){
            layout.visibility=View.GONE;
            return;
        }
        layout.visibility=View.VISIBLE;
        // These flags record whether the age tag and the target-language tag received content.
        // They later decide whether the info row and the nation-info row are shown.
        var isFirstTag = false;
        var isSecondTag = false;
        val ageTag = layout.findViewById<TextView>(TalkConstants.ResIds.ageView);
        val targetTag = layout.findViewById<TextView>(TalkConstants.ResIds.targetLanguageView);
        val infoLayout = layout.findViewById<LinearLayout>(TalkConstants.ResIds.infoLayout);
        val nationInfoLayout = layout.findViewById<LinearLayout>(TalkConstants.ResIds.nationInfoLayout);

        val personPic = layout.findViewById<NiceImageView>(TalkConstants.ResIds.imgAvatar);
        d_2.D(j())
            .i(personBean.pic)
            .k1(personPic)

        val nationPic = layout.findViewById<ImageView>(TalkConstants.ResIds.imgCountry);
        d_2.D(j())
            .i(personBean.img)
            .t(com.bumptech.glide.load.o.j_2.a)
            .j(RequestOptionsHelper.createPlaceholderOptions())
            .k1(nationPic)
        // The flag image is loaded either way. Only its visibility follows
        // AppConfig.Region.isCountryHidden().
        if(AppConfig.Region.isCountryHidden()){
            nationPic.visibility=View.GONE;
        }else{
            nationPic.visibility=View.VISIBLE;
        }
        val genderIcon = layout.findViewById<ImageView>(TalkConstants.ResIds.imgGender);

        // sex is text, and toIntOrNull turns empty or non-numeric text into null. A value such as
        // "abc" or "4" matches no branch and leaves the icon unchanged.
        val sex = personBean.sex.toIntOrNull()
        if (sex == 1) {
            genderIcon.setImageResource(R.drawable.main_adapter_gender_male)
        } else if (sex == 2) {
            genderIcon.setImageResource(R.drawable.main_adapter_gender_female)
        } else if (sex == 3) {
            genderIcon.setImageResource(R.drawable.main_adapter_gender_other)
        }

        val vipMemberTag = layout.findViewById<ImageView>(TalkConstants.ResIds.imgVip);
        // The badge is made visible first. Super VIP takes priority over VIP, and it is hidden
        // only when neither flag is set.
        vipMemberTag.visibility = View.VISIBLE
        if (personBean.isSuperVip) {
            vipMemberTag.setImageResource(R.drawable.icon_svip)
        } else if (personBean.isVip) {
            vipMemberTag.setImageResource(R.drawable.icon_vip)
        } else {
            vipMemberTag.visibility = View.GONE;
        }

        val age = personBean.age
        if (!TextUtils.isEmpty(age)) {
            isFirstTag = true
            ageTag.visibility = View.VISIBLE
            ageTag.text = age
        } else {
            ageTag.visibility = View.GONE
        }
        val languages = personBean.targetLanguages
        // If the list is empty, the target tag's text is left untouched and isSecondTag stays
        // false. If reading the first language throws, targetStr is shown instead.
        if (languages.size >= 1) {
            isSecondTag = true
            try {
                targetTag.text = languages[0].language
                targetTag.setSelected(true)
            } catch (e: Exception) {
                targetTag.text = personBean.targetStr;
            }
        }
        // The info row shows when an age exists, or when sex is non-empty and not "3". With an
        // empty age, sex "3" gives GONE and sex "1" gives VISIBLE.
        if (isFirstTag || (!TextUtils.isEmpty(personBean.sex) && '3'.toString() != personBean.sex)) {
            infoLayout.visibility = View.VISIBLE
        } else {
            infoLayout.visibility = View.GONE
        }

        val img = personBean.img
        // The nation row depends on the language tag or a non-empty flag URL, not on the
        // country-hidden setting.
        if (isSecondTag || !TextUtils.isEmpty(img)) {
            nationInfoLayout.visibility = View.VISIBLE
        } else {
            nationInfoLayout.visibility = View.GONE
        }
        var name=layout.findViewById<NameView>(TalkConstants.ResIds.nameView);
        name.text=personBean.showName;
        // Only super VIPs get color_BD2828. Plain VIPs get the same color_C4BEDA as everyone else.
        if(personBean.isSuperVip){
            name.setTextColor(j().resources.getColor(R.color.color_BD2828))
        }else{
            name.setTextColor(j().resources.getColor(R.color.color_C4BEDA))
        }

        // The tag is set last so the shared listener opens this bean.
        layout.tag=personBean;
        layout.setOnClickListener (clickListener);
    }
}
