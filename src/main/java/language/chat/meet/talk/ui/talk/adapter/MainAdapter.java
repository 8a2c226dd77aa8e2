/*
 * Binds a RecyclerView of PersonBean items of four view types: a header whose three entries share
 * this adapter's click handler, a title row and a footer row that both show a countdown and a
 * switch button, and user rows. The countdown text is kept in mCurrentCDStr, built by
 * refreshCountdown through calculateTime. The switch button sends non-VIP users to the pay page;
 * for VIP users it calls the SwitchLikesListener and marks the last item as loading, and a later
 * refreshCountdown sets that item back to idle. Tapping a user row opens the chat page with that
 * person.
 */
package language.chat.meet.talk.ui.talk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.common.arouter.PageRouter;
import com.obdario.common.helper.UserInfoHelper;
import com.obdario.common.model.LanguageBean;
import com.obdario.common.model.PersonBean;
import com.obdario.common.provider.StatEx;

import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import language.chat.meet.talk.R;
import language.chat.meet.talk.mvp.model.MainModel;
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity;
import language.chat.meet.talk.ui.home.activity.MainActivity;

import org.json.JSONObject;

public class MainAdapter extends BaseMultiItemQuickAdapter<PersonBean, BaseViewHolder> implements View.OnClickListener {
    /**
     * Each id is registered with its layout in the constructors; an item's view type picks the
     * branch taken in convert.
     */
    public static final int TYPE_HEADER = 10;
    public static final int TYPE_TITLE = 11;
    public static final int TYPE_ITEM = 12;
    public static final int TYPE_FOOTER = 13;

    private SwitchLikesListener mListener;
    private Context mContext;
    public interface SwitchLikesListener {
        void onSwitch();
    }

    /**
     * Loading states stored on a PersonBean: idle shows the refresh image, loading shows the
     * progress bar instead.
     */
    private static final int STATUS_LOADING_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    /**
     * Countdown text read by the title and footer rows; it stays empty until refreshCountdown is
     * first called, and while empty the footer hides its countdown.
     */
    private String mCurrentCDStr = "";

    /**
     * The model's list becomes the adapter data that getData returns and that the last-position
     * updates work on.
     */
    public MainAdapter(Context context, MainModel strings) {
        super(strings.list);
        mContext = context;
        addItemType(TYPE_HEADER, R.layout.rv_item_header);
        addItemType(TYPE_TITLE, R.layout.rv_item_title);
        addItemType(TYPE_ITEM, R.layout.rv_item_normal);
        addItemType(TYPE_FOOTER, R.layout.rv_item_footer);
    }

    /**
     * Same as the first constructor plus the switch listener; without a listener, a VIP tap on the
     * switch button does nothing.
     */
    public MainAdapter(Context context, MainModel strings, SwitchLikesListener listener) {
        super(strings.list);
        mContext = context;
        addItemType(TYPE_HEADER, R.layout.rv_item_header);
        addItemType(TYPE_TITLE, R.layout.rv_item_title);
        addItemType(TYPE_ITEM, R.layout.rv_item_normal);
        addItemType(TYPE_FOOTER, R.layout.rv_item_footer);
        setOnSwithcLikesListener(listener);
    }

    public void setOnSwithcLikesListener(SwitchLikesListener listener) {
        mListener = listener;
    }
    @Override
    protected void convert(BaseViewHolder helper, PersonBean item) {
        switch (helper.getItemViewType()) {
            case TYPE_FOOTER:
                TextView footerTime = helper.getView(R.id.tvFootCountDown);
                if (!TextUtils.isEmpty(mCurrentCDStr)) {
                    footerTime.setText(mCurrentCDStr);
                    footerTime.setVisibility(View.VISIBLE);
                } else {
                    footerTime.setVisibility(View.GONE);
                }
                // The footer variant also swaps the llRoot background between VIP and non-VIP
                // styles.
                handleSwitchOptions(helper, R.id.tvFootSkipWait, R.id.bottomLoadingView, R.id.imgBottomRefresh, item, true);
                break;
            case TYPE_HEADER:
                LinearLayout meetYou = helper.getView(language.chat.meet.R.id.meetYou);
                meetYou.setOnClickListener(this);
                LinearLayout findLike = helper.getView(language.chat.meet.R.id.findLike);
                findLike.setOnClickListener(this);
                helper.getView(language.chat.meet.R.id.beautifuItem).setOnClickListener(this);
                break;
            case TYPE_TITLE:
                ((TextView) helper.getView(R.id.tvCountdownTime)).setText(mCurrentCDStr);
                ((TextView) (helper.getView(language.chat.meet.R.id.tvDesc))).setSelected(true);
                // The title variant clears the text background after styling, unlike the footer.
                handleSwitchOptions(helper, language.chat.meet.R.id.tvSkipWait, language.chat.meet.R.id.switchLoadingView,
                        language.chat.meet.R.id.imgTitleRefresh, item, false);
                break;
            case TYPE_ITEM:
                // The application context keeps image loads tied to the application lifecycle
                // rather than to the hosting activity.
                Context applicationContext  = mContext.getApplicationContext();
                ImageView ivUserHead = helper.getView(language.chat.meet.R.id.ivUserHead);
                ImageView imgCountry = helper.getView(language.chat.meet.R.id.imgCountry);
                ImageView imgGender = helper.getView(language.chat.meet.R.id.imgGender);
                ImageView imgVip = helper.getView(language.chat.meet.R.id.imgVip);
                imgVip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
                LinearLayout llGaA = helper.getView(R.id.llGaA);
                LinearLayout llCountry = helper.getView(language.chat.meet.R.id.llCountry);
                TextView tvAge = helper.getView(language.chat.meet.R.id.tvAge);
                TextView tvLanga = helper.getView(R.id.tvCountryName);
                boolean hasAge = false, hasCountry = false;
                if (!TextUtils.isEmpty(item.getAge())) {
                    tvAge.setVisibility(View.VISIBLE);
                    tvAge.setText(item.getAge());
                    hasAge = true;
                } else {
                    tvAge.setVisibility(View.GONE);
                }

                // An empty sex value maps to 0, which matches no case, so the gender icon and
                // badge background stay as the recycled view had them.
                switch (TextUtils.isEmpty(item.getSex()) ? 0 : Integer.valueOf(item.getSex())) {
                    case 1:
                        imgGender.setImageResource(R.mipmap.icon_male_white);
                        llGaA.setBackgroundResource(R.drawable.male_age_round_bg);
                        break;

                    case 2:
                        imgGender.setImageResource(R.mipmap.icon_female_white);
                        llGaA.setBackgroundResource(R.drawable.female_age_round_bg);
                        break;

                    case 3:
                        imgGender.setImageResource(R.mipmap.icon_gender_other_white);
                        llGaA.setBackgroundResource(R.drawable.other_age_round_bg);
                        break;
                }
                Glide
                        .with(applicationContext)
                        .load(item.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .transform(new CropCircleTransformation())
                        .placeholder(R.mipmap.user_head_holder)
                        .error(R.mipmap.user_head_holder)
                        .transform(new CropCircleTransformation())
                        .into(ivUserHead);

                Glide
                        .with(applicationContext)
                        .load(item.getImg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.ic_country_default)
                        .error(R.drawable.ic_country_default)
                        .transform(new CropCircleTransformation())
                        .into(imgCountry);

                // The native field may hold a JSON language object, in which case its key is
                // shown; if parsing fails the raw string is shown instead, and either way the
                // country block counts as present.
                String nativeLanguage = item.getNative();
                if (!TextUtils.isEmpty(nativeLanguage)) {
                    try{
                        String langName = new LanguageBean(new JSONObject(nativeLanguage)).getKey();
                        tvLanga.setText(langName);
                        tvLanga.setSelected(true);
                    }catch(Exception e){
                        tvLanga.setText(nativeLanguage);
                    }
                    hasCountry = true;
                }

                // The age and gender badge is hidden only when there is no age and the sex is
                // empty or "3"; in every other case it is shown.
                if(!hasAge && (TextUtils.isEmpty(item.getSex()) || item.getSex().equals(String.valueOf(3)))) {
                    llGaA.setVisibility(View.GONE);
                } else {
                    llGaA.setVisibility(View.VISIBLE);
                }
                // The country block stays visible if there is either a native language or a flag
                // image URL.
                if(!hasCountry && TextUtils.isEmpty(item.getImg())) {
                    llCountry.setVisibility(View.GONE);
                } else {
                    llCountry.setVisibility(View.VISIBLE);
                }

                TextView tvName = helper.getView(R.id.tvName);
                tvName.setText(item.getName());
                tvName.setSelected(true);

                LinearLayout llItemRoot = helper.getView(R.id.llItemRoot);
                llItemRoot.setOnClickListener(this);
                // onClick reads this tag to know which person was tapped.
                llItemRoot.setTag(item);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the user row is handled; header views that share this listener fall through with no
        // action.
        switch (v.getId()) {
            case R.id.llItemRoot:
                Object obj = v.getTag();
                if (obj instanceof PersonBean) {
                    StatEx.INSTANCE.onEvent("main_click_user_item");
                    // The context is cast to MainActivity, so row taps require the adapter to be
                    // built with that activity.
                    ChatMessageActivity.Companion.openChatPage((MainActivity) mContext, (PersonBean) obj, "main_tab_find",-1);
                }
                break;
        }
    }
    /**
     * Styles and wires the switch button of a title or footer row, using the given view ids
     * because the two layouts name their views differently. The VIP state picks the icon, text and
     * colors, and the item's loading status picks between the refresh image and the progress bar.
     */
    private void handleSwitchOptions(BaseViewHolder helper, int tvId, int loadingViewId, int imgId, PersonBean item, boolean isFooter) {
        TextView tvSkipWait = helper.getView(tvId);
        ImageView imgRefresh = helper.getView(imgId);
        ProgressBar loadingView = helper.getView(loadingViewId);
        LinearLayout llRoot = helper.getView(language.chat.meet.R.id.llRoot);
        boolean vip = UserInfoHelper.INSTANCE.userIsVip(mContext);
        if (isFooter) {
            if (!vip) {
                imgRefresh.setBackgroundResource(R.drawable.icon_diamond);
                tvSkipWait.setText(R.string.txt_skip_wait);
                tvSkipWait.setTextColor(mContext.getResources().getColor(R.color.txt_color_vip));
                llRoot.setBackgroundResource(R.drawable.rv_footer_bg_round);
            } else {
                imgRefresh.setBackgroundResource(R.drawable.icon_switch_likes);
                tvSkipWait.setText(R.string.txt_switch_likes);
                tvSkipWait.setTextColor(mContext.getResources().getColor(R.color.txt_color_desc));
                llRoot.setBackgroundResource(R.drawable.rv_footer_bg_round_vip);
            }
        } else {
            if (!vip) {
                imgRefresh.setBackgroundResource(R.drawable.icon_diamond);
                tvSkipWait.setText(R.string.txt_skip_wait);
                tvSkipWait.setTextColor(mContext.getResources().getColor(R.color.txt_color_vip));
            } else {
                imgRefresh.setBackgroundResource(R.drawable.guess_like_switch_selector);
                tvSkipWait.setText(R.string.txt_switch_likes);
                tvSkipWait.setTextColor(mContext.getResources().getColorStateList(R.color.guess_like_switch_btn_selector));
            }
            tvSkipWait.setBackgroundResource(0);
        }
        // A new listener replaces the old one on every bind, capturing this holder and item so the
        // tap can restyle the same row.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP state is checked again at tap time, since it can change after the row was
                // bound.
                if (!UserInfoHelper.INSTANCE.userIsVip(mContext)) {
                    StatEx.INSTANCE.onEvent("main_c2c_btn_go_vip");
                    PageRouter.INSTANCE.openPayPage((Activity) mContext, "main_tab", 1101);
                } else {
                    //更新数据，隐藏刷新按钮，切换loading view
                    if (mListener != null) {
                        mListener.onSwitch();
                        // The last data item is marked loading, then this row is rebound at once
                        // so the progress bar replaces the refresh image without waiting for a
                        // notify call.
                        updateLoadingStatus(getData().size() - 1, STATUS_LOADING);
                        handleSwitchOptions(helper, tvId, loadingViewId, imgId, item, isFooter);
                        StatEx.INSTANCE.onEvent("main_c2c_btn");
                    }
                }
            }
        });

        // Any status other than these two leaves both views as they were.
        switch (item.getLoadingStatus()) {
            case STATUS_LOADING_IDLE:
                imgRefresh.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;

            case STATUS_LOADING:
                imgRefresh.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the new countdown text, sets the last item back to idle and redraws only that last
     * row.
     */
    public void refreshCountdown(Integer cdTime) {
        mCurrentCDStr = calculateTime(mContext, cdTime);
        int lastPos = getData().size() - 1;
        updateLoadingStatus(lastPos, STATUS_LOADING_IDLE);
        notifyItemChanged(lastPos);
    }

    /**
     * Does nothing on an empty list; otherwise pos must be a valid index into the data.
     */
    private void updateLoadingStatus(int pos, int newStatus) {
        if (!getData().isEmpty()) {
            getData().get(pos).setLoadingStatus(newStatus);
        }
    }

    /**
     * Redraws the last row so its switch button picks up a changed VIP state.
     */
    public void refreshPayStatus() {
        notifyItemChanged(getData().size() - 1);
    }

    /**
     * Turns a second count into a prefix followed by zero-padded parts; for example, 93784 seconds
     * gives days 1, hours 26-24=2, minutes 1563-26*60=3 and seconds 93784-1563*60=4, shown as
     * "01", "02", "03" and "04", each followed by its unit string. The day part is skipped when
     * days is 0, but hours, minutes and seconds are always written.
     */
    public static String calculateTime(Context context, long second) {
        StringBuilder desc = new StringBuilder();
        if (UserInfoHelper.INSTANCE.userIsVip(context)) {
            desc.append(context.getString(R.string.txt_next_auto_recmd));
        } else {
            desc.append(context.getString(R.string.txt_next_recmd));
        }
        desc.append(" ");
        long days = TimeUnit.SECONDS.toDays(second);
        if (days > 0) {
            if (days < 10) {
                desc.append("0");
            }
            desc.append(days);
            desc.append(context.getString(R.string.date_day));
        }
        // Hours left over after whole days, so it stays between 0 and 23 for non-negative input.
        long hours = TimeUnit.SECONDS.toHours(second) - TimeUnit.DAYS.toHours(days);
        appendZeroPrefixIfNeeded(context, desc, hours, R.string.date_hour);
        long minutes = TimeUnit.SECONDS.toMinutes(second) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(second));
        appendZeroPrefixIfNeeded(context, desc, minutes, R.string.date_minute);
        long seconds = TimeUnit.SECONDS.toSeconds(second) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(second));
        appendZeroPrefixIfNeeded(context, desc, seconds, R.string.date_seconds);
        desc.append(" ");
        return desc.toString();
    }

    /**
     * A count from 1 to 9 is padded to two digits ("05"), 10 or more is written as is, and 0 comes
     * out as "00"; the unit string follows in each case.
     */
    private static void appendZeroPrefixIfNeeded(Context context, StringBuilder sb, long count, int res) {
        if (count > 0) {
            if (count < 10) {
                sb.append("0");
            }
            sb.append(count);
            sb.append(context.getString(res));
        }
        if (count <= 0) {
            sb.append(count);
            sb.append("0");
            sb.append(context.getString(res));
        }
    }

    public String getCurrentCDStr() {
        return mCurrentCDStr;
    }
}
