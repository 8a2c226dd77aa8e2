/*
 * A full-width drop-down popup that serves as a picker for one filter type, chosen at
 * construction. "lang", "gender" and "country" show FilterModel.Filter entries in a RecyclerView,
 * while "ages" shows a range seek bar. For list types the selection lives on the Filter objects'
 * isSelected flags; for ages it lives in selectAge, selectAgeMin and selectAgeMax. Confirm packs
 * the current choice into an ActionResult, hands it to the OnActionListener and dismisses. Reset
 * clears the choice in place, and the two showAsDropDown variants restore an earlier choice each
 * time the popup opens.
 */
package language.chat.meet.talk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdario.common.base.ViewHolder;
import com.obdario.common.model.FilterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import language.chat.meet.talk.R;

//地区
//性别
//年龄
public class FlowPopWindow extends PopupWindow {
    private final Activity context;
    /**
     * For list types this becomes the FilterModel's own list reference, so selections made here
     * change that model's Filter objects. It stays empty for ages.
     */
    private List<FilterModel.Filter> dataList = new ArrayList<>();
    private String type;
    private LanguageAdapter adapter;

    /**
     * Only "country" allows several entries at once. For the other list types, a tap clears every
     * entry before selecting the tapped one.
     */
    private boolean isMultipleSelectSupport = false;

    private int selectAgeMin = 60;
    private int selectAgeMax = 14;
    /**
     * Empty means no age range has been chosen, which isOptionSelected relies on. Holds "min,max"
     * once a range is set.
     */
    private String selectAge = "";

    private RangeSeekBar rangeSeekBar;

    private OnActionListener onActionListener;
    private TextView tvAgeTitle;
    private TextView tvConfirm;
    private TextView tvReset;

    private boolean clearSelected = true;
    public FlowPopWindow(Activity context, FilterModel filterModel, String type) {
        this.context = context;
        initPop(filterModel, type);
    }

    private void initPop(FilterModel filterModel, String type) {
        View contentView = View.inflate(context, R.layout.flow_pop_listview, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可获得焦点

        setFocusable(true);
        // With focusable set and a background drawable present, a touch outside the window
        // dismisses it, which fires the dismiss listener below.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        // Every dismissal reaches the listener's onDismiss, whether it comes from confirm, the
        // placeholder, an outside touch or back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(onActionListener != null) {
                    onActionListener.onDismiss();
                }
            }

        });


        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.listview);
        LinearLayout llAgeFilter = (LinearLayout) contentView.findViewById(R.id.llAgeFilter);
        tvAgeTitle = (TextView) contentView.findViewById(language.chat.meet.R.id.tvFilterAge);
        tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        tvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        // Reset does nothing until a listener has been set. When it acts, it clears the choice but
        // leaves the popup open.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onActionListener != null) {
                    clearSelected();
                }
            }
        });
        rangeSeekBar = (RangeSeekBar) contentView.findViewById(R.id.rangeBar);
        // Runs before the type switch, so each instance starts at 14-60 with selectAge empty. The
        // ages branch below may then replace this with the model's range.
        resetRangeBar();
        FrameLayout flConfirm2 = (FrameLayout) contentView.findViewById(R.id.fl_confirm);
        flConfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelected = false;
                if(onActionListener != null) {
                    // For ages, the pair is sent even if the bar was never moved, for example as
                    // the 14-60 default. For list types, the result holds the ids of selected
                    // entries, which may be an empty list.
                    if(type.equals("ages")) {
                        ActionResult confirm = new ActionResult(new Pair<>(selectAgeMin, selectAgeMax));
                        onActionListener.onConfirmClick(confirm);
                    } else {
                        List<String> selectIds = getSelectIds();
                        ActionResult confirm = new ActionResult(selectIds);
                        onActionListener.onConfirmClick(confirm);
                    }
                }
                dismiss();
            }
        });
        // Tapping the placeholder area dismisses without confirming, so no ActionResult is sent.
        View holder = contentView.findViewById(R.id.placeHolder);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // clearSelected, isOptionSelected and the confirm handler all branch on this value later.
        this.type = type;
        switch (type) {
            case "lang":
                dataList = filterModel.languages;
                isMultipleSelectSupport = false;
                adapter = new LanguageAdapter();
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                // A zero change duration makes notifyItemChanged redraw the selection marker at
                // once instead of cross-fading.
                listView.getItemAnimator().setChangeDuration(0);
                listView.setLayoutManager(layoutManager);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                llAgeFilter.setVisibility(View.GONE);
                rangeSeekBar.setVisibility(View.GONE);
                break;
            case "gender":
                dataList = filterModel.gender;
                isMultipleSelectSupport = false;
                adapter = new LanguageAdapter();
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
                listView.getItemAnimator().setChangeDuration(0);
                listView.setLayoutManager(layoutManager2);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                llAgeFilter.setVisibility(View.GONE);
                rangeSeekBar.setVisibility(View.GONE);
                break;
            case "country":
                dataList = filterModel.countries;
                isMultipleSelectSupport = true;
                adapter = new LanguageAdapter();
                // Countries are laid out two per row.
                GridLayoutManager layoutManager3 = new GridLayoutManager(context, 2);
                listView.setLayoutManager(layoutManager3);
                listView.getItemAnimator().setChangeDuration(0);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                llAgeFilter.setVisibility(View.GONE);
                rangeSeekBar.setVisibility(View.GONE);
                break;
            case "ages":
                isMultipleSelectSupport = false;
                listView.setVisibility(View.GONE);
                llAgeFilter.setVisibility(View.VISIBLE);
                rangeSeekBar.setVisibility(View.VISIBLE);
                rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max) {
                        // Seek bar floats are truncated to whole years, so 23.7 becomes 23.
                        selectAge = ((int)min) + "," + ((int)max);
                        selectAgeMin = (int)min;
                        selectAgeMax = (int)max;
                        tvAgeTitle.setText(String.format("%s-%s", selectAgeMin, selectAgeMax));

                    }
                });

                // When either end of the model's range is zero, the range is ignored. The 14-60
                // default from resetRangeBar then stays, and selectAge stays empty.
                if (filterModel.ageRange.getFirst() != 0 && filterModel.ageRange.getSecond() != 0)
                {
                    int ageMin =filterModel.ageRange.getFirst();
                    int ageMax =filterModel.ageRange.getSecond();
                    selectAge = ageMin + "," + ageMax;
                    selectAgeMin = ageMin;
                    selectAgeMax = ageMax;
                    tvAgeTitle.setText(String.format("%s-%s", ageMin, ageMax));
                    rangeSeekBar.setValue(ageMin,ageMax);
                }

                break;
        }
    }

    /**
     * Keeps list order, and returns an empty list when nothing is selected.
     */
    private List<String> getSelectIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            FilterModel.Filter filter = dataList.get(i);
            if(filter.isSelected) {
                ids.add(filter.id);
            }
        }
        return ids;
    }

    /**
     * Changes the Filter objects in place and redraws the whole list. For ages it restores 14-60
     * and empties selectAge, so isOptionSelected turns false.
     */
    public void clearSelected() {
        switch (type) {
            case "lang":
            case "gender":
            case "country":
                for (int i = 0; i < dataList.size(); i++) {
                    FilterModel.Filter filter = dataList.get(i);
                    if(filter.isSelected) {
                        filter.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case "ages":
                resetRangeBar();
                break;
            default:
                break;
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * For lists, true as soon as one entry is selected. For ages, true once any range has been set
     * by the bar, the model or showAsDropDownAge, even if that range equals 14-60.
     */
    public boolean isOptionSelected() {
        switch (type) {
            case "lang":
            case "gender":
            case "country":
                for (int i = 0; i < dataList.size(); i++) {
                    FilterModel.Filter filter = dataList.get(i);
                    if (filter.isSelected) {
                        return true;
                    }
                }
                return false;
            case "ages":
                return !TextUtils.isEmpty(selectAge);
            default:
                return false;
        }
    }

    @SuppressLint("DefaultLocale")
    private void resetRangeBar(){
        selectAge = "";
        if (rangeSeekBar != null) {
            rangeSeekBar.setValue(14,60);
        }
        selectAgeMin = 14;
        selectAgeMax = 60;
        if (tvAgeTitle != null) {
            tvAgeTitle.setText(String.format("%d-%d",14,60));
        }
    }

    /**
     * Opens the popup, then marks each entry selected exactly when its id appears in map.get(type)
     * and unselects the rest. For example, {"lang": ["en"]} selects only the entry with id "en".
     * If the map has no entry for this type, current selections are kept.
     */
    public void showAsDropDown(View anchor, HashMap<String, List<String>> map) {
        showAsDropDown(anchor);
        List<String> strings = map.get(type);
        if(strings != null) {
            for (FilterModel.Filter filter1 : dataList) {
                boolean mark1 = false;
                for (String filter2: strings) {
                    if(filter1.id.equals(filter2)) {
                        mark1 = true;
                        break;
                    }
                }
                filter1.setSelected(mark1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores a saved range each time the popup opens. This makes selectAge non-empty, so
     * isOptionSelected then reports true.
     */
    public void showAsDropDownAge(View anchor, int selectAgeMin, int selectAgeMax) {
        showAsDropDown(anchor);
        rangeSeekBar.setValue(selectAgeMin,selectAgeMax);
        selectAge = selectAgeMin + "," + selectAgeMax;
        this.selectAgeMin = selectAgeMin;
        this.selectAgeMax = selectAgeMax;
        tvAgeTitle.setText(String.format("%s-%s", selectAgeMin, selectAgeMax));
    }

    /**
     * Binds the entries of dataList, reading and toggling each Filter's isSelected flag.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return ViewHolder.createViewHolder(context,parent, R.layout.rv_item_filter);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final FilterModel.Filter data = dataList.get(position);
            LinearLayout llLanguageRoot = holder.getView(R.id.llLanguageRoot);
            llLanguageRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In single-select mode, clearSelected unselects everything first, so the
                    // check below always finds data unselected and the tap leaves exactly this
                    // entry selected. Tapping an already selected entry therefore does not clear
                    // it. In multi-select mode, a tap flips only this entry.
                    if(!isMultipleSelectSupport) {
                        clearSelected();
                    }

                    if(data.isSelected) {
                        data.setSelected(false);
                        notifyItemChanged(position);
                    } else {
                        data.setSelected(true);
                        notifyItemChanged(position);
                    }
                }
            });

            TextView tvTitle = holder.getView(R.id.tvTitle);
            tvTitle.setText(data.name);
            View verticalLine = holder.getView(R.id.verticalLine);
            // INVISIBLE keeps the line's space, so the row layout is the same whether the entry is
            // selected or not.
            if (data.isSelected) {
                verticalLine.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(context.getResources().getColor(R.color.label_text));
            } else {
                verticalLine.setVisibility(View.INVISIBLE);
                tvTitle.setTextColor(context.getResources().getColor(R.color.text_des));
            }
        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * One constructor sets list for list types, the other sets ages as (min, max) for the age
     * type. The field it does not set stays null.
     */
    public static class ActionResult {
        public List<String> list;
        public Pair<Integer, Integer> ages;

        public ActionResult(List<String> list) {
            this.list = list;

        }

        public ActionResult(Pair<Integer,Integer> ages) {
            this.ages = ages;
        }
    }

    /**
     * Confirm calls onConfirmClick before dismissing, so onDismiss follows it.
     */
    public interface OnActionListener {
        void onConfirmClick(ActionResult result);
        void onDismiss();
    }
}
