/*
 * Feeds a pinned-header sectioned list of languages: each section is one key from a key list, and
 * its rows are the LanguageBean list stored under that key in a map. refreshData swaps both
 * collections and redraws the list. setSelectItem highlights the language whose id matches a
 * chosen bean. setShowIcon picks between a circular flag image with the getKey text and no icon
 * with the upper-cased getXfTransfer text. Row and header views are recycled through holders kept
 * in each view's tag, and every row hands its LanguageBean to the shared click listener through
 * the row's tag.
 */
package language.chat.meet.talk.ui.login.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdario.common.model.LanguageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import language.chat.meet.talk.R;
import language.chat.meet.talk.widget.pinnedheaderlistview.SectionedBaseAdapter;

public class LanguageSectionedAdapter extends SectionedBaseAdapter {

    /**
     * Maps each section key to the languages in that section; mKeyList gives the section order,
     * and only keys listed there are shown.
     */
    private HashMap<String, ArrayList<LanguageBean>> mMusicMap;
    private ArrayList<String> mKeyList;
    private LayoutInflater mLayoutInflater;
    private Activity mCtx;
    private View.OnClickListener mClickListener;

    /**
     * When true, every row shows the choice image, selected for recommended languages; the
     * two-argument refreshData resets it to false.
     */
    private boolean withSelectIcon = false;
    /**
     * setShowIcon changes this without notifying, so rows already on screen keep their look until
     * they are bound again.
     */
    private boolean defaultShowIcon = true;
    private static final String POSITION = "postition";
    private static final String SECTION = "section";
    private static final int DEFAULT_SELECT_COLOR = R.color.select_language_key;
    /**
     * Matched against rows by getId, not by reference, so another instance with the same id is
     * still highlighted.
     */
    private LanguageBean mSelectLanguageBean = null;
    public LanguageSectionedAdapter(Activity ctx, View.OnClickListener clickListener){
        mCtx = ctx;
        mClickListener = clickListener;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    /**
     * Besides replacing the data, this overload turns the choice icons off; use the three-argument
     * form to keep them.
     */
    public void refreshData(HashMap<String, ArrayList<LanguageBean>> map,
                            ArrayList<String> keyList) {
        mMusicMap = map;
        mKeyList = keyList;
        withSelectIcon = false;
        notifyDataSetChanged();
    }

    public void refreshData(HashMap<String, ArrayList<LanguageBean>> map,
                            ArrayList<String> keyList, boolean withSelectIcon) {
        mMusicMap = map;
        mKeyList = keyList;
        this.withSelectIcon = withSelectIcon;
        notifyDataSetChanged();
    }


    public void setShowIcon(boolean showIcon) {
        defaultShowIcon = showIcon;
    }

    @Override
    public int getSectionCount() {
        // Zero sections until refreshData has supplied a key list.
        return mKeyList != null ? mKeyList.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        // A section index past the key list, a key missing from the map, or a key mapped to null
        // all give an empty section.
        if(mKeyList != null && mKeyList.size() > section) {
            String key = mKeyList.get(section);
            if(mMusicMap.containsKey(key) && mMusicMap.get(key) != null) {
                return mMusicMap.get(key).size();
            }
        }
        return 0;
    }
    public void setSelectItem(LanguageBean item) {
        mSelectLanguageBean = item;
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View view;
        MusicItemViewHolder viewholder;
        // Inflates only when no recycled view is offered; a recycled view is expected to carry the
        // holder set in its tag here.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_language, parent, false);
            viewholder = new MusicItemViewHolder(view);
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (MusicItemViewHolder) convertView.getTag();
        }

        // An out-of-range section or position leaves the view untouched, so it keeps whatever a
        // previous bind put in it.
        if (mKeyList != null && mKeyList.size() > section) {
            String key = mKeyList.get(section);
            List<LanguageBean> listGroup = mMusicMap.get(key);
            if(listGroup != null && listGroup.size() > position) {
                LanguageBean languageBean = listGroup.get(position);
                if (languageBean != null) {
                    // Both branches set a color because a recycled row would otherwise keep the
                    // highlight of the row it showed before.
                    if(mSelectLanguageBean != null && languageBean.getId() == mSelectLanguageBean.getId()) {
                        viewholder.name.setTextColor(view.getResources().getColor(DEFAULT_SELECT_COLOR));
                    } else {
                        viewholder.name.setTextColor(Color.parseColor("#666666"));
                    }
                    // With icons, the name is formatted from getLanguage and getKey; without
                    // icons, the second format argument is getXfTransfer in upper case.
                    if(defaultShowIcon) {
                        viewholder.iconLayout.setVisibility(View.VISIBLE);
                        Glide.with(mCtx)
                                .load(languageBean.getImg())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new CropCircleTransformation(mCtx))
                                .error(R.drawable.ic_country_default)
                                .bitmapTransform(new CropCircleTransformation(mCtx))
                                .into(viewholder.ivHeand);
                        viewholder.name.setText(String.format(mCtx.getString(R.string.language_format), languageBean.getLanguage(), languageBean.getKey()));
                    } else {
                        viewholder.iconLayout.setVisibility(View.GONE);
                        viewholder.name.setText(String.format(mCtx.getString(R.string.language_format), languageBean.getLanguage(), languageBean.getXfTransfer().toUpperCase()));
                    }
                    // The listener is shared by all rows and learns which language was tapped from
                    // the row's tag.
                    if(mClickListener != null) {
                        viewholder.rlLang.setTag(languageBean);
                        viewholder.rlLang.setOnClickListener(mClickListener);
                    }
                    // In select mode the image is always visible; only its selected state tells
                    // recommended from other languages.
                    if(withSelectIcon) {
                        if(languageBean.isRecommend()) {
                            viewholder.imgChoice.setVisibility(View.VISIBLE);
                            viewholder.imgChoice.setSelected(true);
                        } else {
                            viewholder.imgChoice.setVisibility(View.VISIBLE);
                            viewholder.imgChoice.setSelected(false);
                        }
                    } else {
                        viewholder.imgChoice.setVisibility(View.GONE);
                    }
                }

            }
        }

        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view;
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_header, parent, false);
            headerViewHolder = new HeaderViewHolder(view);
            view.setTag(headerViewHolder);
        } else {
            view = convertView;
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // A key that is empty keeps the header's earlier text; a section outside the key list
        // hides the header view.
        if (mKeyList != null && mKeyList.size() > section) {
            String key = mKeyList.get(section);
            if(!TextUtils.isEmpty(key)) {
                headerViewHolder.headTitle.setText(key);
            }
        } else {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Rows are identified through the LanguageBean in the view tag, so item lookup by position is
     * not supported here.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Caches the header title view so recycled headers skip findViewById.
     */
    private class HeaderViewHolder {
        TextView headTitle;

        HeaderViewHolder(View root) {
            headTitle = (TextView) root.findViewById(R.id.tv_head);
        }
    }

    /**
     * Caches the row's views; rlLang is the clickable area that receives the LanguageBean tag.
     */
    private class MusicItemViewHolder {
        RelativeLayout rlLang;
        TextView name;
        ImageView imgChoice;
        ImageView ivHeand;
        ViewGroup iconLayout;
        MusicItemViewHolder(View root) {
            rlLang = (RelativeLayout) root.findViewById(R.id.rl_lang);
            iconLayout = (ViewGroup) root.findViewById(R.id.rlIconLayout);
            name = (TextView) root.findViewById(R.id.tv_lang_name);
            imgChoice = (ImageView) root.findViewById(R.id.imgChoice);
            ivHeand = (ImageView) root.findViewById(R.id.iv_lang_head);
        }
    }
}
