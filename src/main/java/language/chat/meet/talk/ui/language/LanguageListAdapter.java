/*
 * Feeds a pinned-header list of languages, where sectionTitles sets the section order and each
 * title is also the key into languageMap for that section's rows. The count, header and row
 * methods look up the title by section index and then the list by row index. When an index is out
 * of range they return zero or leave the view unfilled instead of throwing. The setData methods
 * and setSelectedLanguage replace state and notify, while setShowFlag only stores its value. Each
 * bound row puts its LanguageBean in the container's tag for the shared click listener.
 */
package language.chat.meet.talk.ui.language;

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
import com.obdario.common.model.LanguageBean;

import app.util.AppConfig;
import app.util.RequestOptionsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import language.chat.meet.R;
import language.chat.meet.talk.widget.pinnedheaderlistview.PinnedHeaderAdapter;

/**
 * Adapter for the sectioned language list with pinned headers
 */
public class LanguageListAdapter extends PinnedHeaderAdapter {
    private static final String SECTION_KEY = "section";
    private static final String POSITION_KEY = "postition";

    private Activity activity;
    /**
     * Keyed by the strings in sectionTitles; a title without an entry reads as an empty section.
     */
    private HashMap<String, ArrayList<LanguageBean>> languageMap;
    private ArrayList<String> sectionTitles;
    private LayoutInflater inflater;
    /**
     * When true, every row shows the check icon and only its selected state varies; setData resets
     * it to false.
     */
    private boolean showRecommend = false;
    private boolean showFlag = true;
    /**
     * Matched by getId, not by reference, so an equal-id bean from another list still highlights.
     */
    private LanguageBean selectedLanguage = null;
    /**
     * A colour resource id, turned into an actual colour with getResources().getColor when a row
     * is bound.
     */
    private static final int SELECTED_COLOR = R.color.select_language_key;

    private View.OnClickListener itemClickListener;

    /**
     * Constructor
     *  @param activity activity running the Adapter
     * @param itemClickListener single item click listener when select item
     */
    public LanguageListAdapter(Activity activity, View.OnClickListener itemClickListener) {
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_header, parent, false);
            convertView.setTag(new HeaderViewHolder(convertView));
        }

        // A section index past the titles hides the header. An empty title skips setText, so a
        // recycled header keeps its previous text.
        if (sectionTitles != null && sectionTitles.size() > section) {
            convertView.setVisibility(View.VISIBLE);
            String headerText = sectionTitles.get(section);
            if (!TextUtils.isEmpty(headerText)) {
                ((HeaderViewHolder) convertView.getTag()).headerText.setText(headerText);
            }
        }else convertView.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getSectionCount() {
        // Null titles mean zero sections.
        return sectionTitles != null ? sectionTitles.size() : 0;
    }

    @Override
    public int getItemCountInSection(int section) {
        // Missing keys and null lists both give 0 rows.
        if (sectionTitles != null && sectionTitles.size() > section) {
            String key = sectionTitles.get(section);
            if (languageMap.containsKey(key) && languageMap.get(key) != null) {
                return languageMap.get(key).size();
            }
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Row data is read directly from languageMap in getChildView, so this lookup returns null.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int section, int row, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_language, parent, false);
            convertView.setTag(new LanguageViewHolder(convertView));
        }

        LanguageViewHolder holder = (LanguageViewHolder) convertView.getTag();
        if (sectionTitles != null && sectionTitles.size() > section) {
            String key = sectionTitles.get(section);
            List<LanguageBean> languageList = languageMap.get(key);
            if (languageList != null && languageList.size() > row) {
                LanguageBean language = languageList.get(row);
                if (language != null) {
                    // For example, with selected id 5 only the row whose bean id is 5 gets
                    // SELECTED_COLOR.
                    if (selectedLanguage != null && language.getId() == selectedLanguage.getId()) {
                        holder.nameText.setTextColor(convertView.getResources().getColor(SELECTED_COLOR));
                    }else holder.nameText.setTextColor(Color.parseColor("#666666"));

                    if(showFlag){
                        // This visibility is overridden by the final flag check after the data
                        // block.
                        holder.iconLayout.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(language.getImg()).apply(RequestOptionsHelper.createPlaceholderOptions()).into(holder.flagImage);
                        // With flags the label uses getKey; without flags it uses getXfTransfer in
                        // upper case.
                        holder.nameText.setText(String.format(activity.getString(R.string.language_format), language.getLanguage(), language.getKey()));
                    }else {
                        holder.iconLayout.setVisibility(View.GONE);
                        holder.nameText.setText(String.format(activity.getString(R.string.language_format), language.getLanguage(), language.getXfTransfer().toUpperCase()));
                    }

                    if (itemClickListener != null) {
                        // The listener receives the container view, and its tag is this row's
                        // bean.
                        holder.container.setTag(language);
                        holder.container.setOnClickListener(itemClickListener);
                    }

                    if (showRecommend) {
                        // Both branches show the icon; the selected state marks recommended
                        // languages.
                        if (language.isRecommend()) {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                            holder.checkIcon.setSelected(true);
                        } else {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                            holder.checkIcon.setSelected(false);
                        }
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Runs last: the icon shows only when showFlag is set and the region does not hide flags.
        if(!showFlag || AppConfig.Region.isFlagHidden()){
            holder.iconLayout.setVisibility(View.GONE);
        }else {
            holder.iconLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Set the data used by this adapter
     * @param languageMap map of key-value pair for content
     */
    public void setData(HashMap<String, ArrayList<LanguageBean>> languageMap, ArrayList<String> titles) {
        // The map and list are stored by reference, so later changes by the caller show up on the
        // next bind.
        this.languageMap = languageMap;
        this.sectionTitles = titles;
        showRecommend = false;
        notifyDataSetChanged();
    }

    /**
     * Same as setData, but the caller decides whether recommend check icons are shown.
     */
    public void setDataWithRecommend(HashMap<String, ArrayList<LanguageBean>> languageMap, ArrayList<String> titles, boolean showRecommend) {
        this.languageMap = languageMap;
        this.sectionTitles = titles;
        this.showRecommend = showRecommend;
        notifyDataSetChanged();
    }

    public void setSelectedLanguage(LanguageBean selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
        // Notifying re-binds rows, so the previous selection loses its colour and the new one
        // gains it.
        notifyDataSetChanged();
    }

    public void setShowFlag(boolean showFlag) {
        // No notify is sent, so the change applies the next time rows are bound, for example after
        // setData.
        this.showFlag = showFlag;
    }

    /**
     * Caches the row's child views once per inflated view, so recycled rows skip findViewById.
     */
    private class LanguageViewHolder {
        ViewGroup iconLayout;
        RelativeLayout container;
        TextView nameText;
        ImageView flagImage;
        ImageView checkIcon;

        LanguageViewHolder(View v) {
            container = v.findViewById(R.id.rl_lang);
            iconLayout = v.findViewById(R.id.rlIconLayout);
            nameText = v.findViewById(R.id.tv_lang_name);
            checkIcon = v.findViewById(R.id.imgChoice);
            flagImage = v.findViewById(R.id.iv_lang_head);
        }
    }

    private class HeaderViewHolder {
        TextView headerText;
        HeaderViewHolder(View v) {
            headerText = v.findViewById(R.id.tv_head);
        }
    }
}
