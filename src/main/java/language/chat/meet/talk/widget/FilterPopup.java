/*
 * Drop-down popup that lets the user pick values for one filter key: a two-column multi-select
 * grid for "country", single-select lists for "gender" and "lang", or an age range slider for
 * "ages". setup inflates the layout, chooses the list or the slider by key and wires the buttons.
 * The shared filters list is read by the adapter, getSelectedIds, resetSelection and hasSelection,
 * and selection is stored on the filter objects themselves. Callers attach a FilterListener, then
 * open the popup with showWithSelection for list keys or showWithAges for "ages". Confirming
 * reports either the selected ids or the (minAge, maxAge) pair and dismisses, and every dismissal
 * also reaches the listener's onDismiss.
 */
package language.chat.meet.talk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ViewHolderHelper;

import com.obdario.common.model.FilterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import language.chat.meet.R;

public class FilterPopup extends PopupWindow {
    /**
     * Items shown by the adapter. It points at the FilterModel list for the current key, so the
     * selection flags set here are written onto those same model objects.
     */
    private List<FilterModel.Filter> filters = new ArrayList<>();
    /**
     * When false, a row click first clears every selection (see FilterAdapter). Only "country"
     * sets it to true.
     */
    private boolean multiSelect = false;
    private final Activity activity;
    private FilterAdapter adapter;
    private RangeSeekBar rangeBar;
    /**
     * Bounds reported on confirm for "ages". setup calls resetAges, which replaces these starting
     * values with 14 and 60 before the popup can be shown.
     */
    private int minAge = 60;
    private int maxAge = 14;
    private TextView ageText;
    /**
     * Non-empty once a range has come from the slider, the model or showWithAges. hasSelection
     * treats it being empty as having no age filter.
     */
    private String rangeText = "";
    private boolean confirmed = true;
    private TextView confirmView;
    private TextView resetView;
    private FilterListener listener;
    /**
     * Holds the key passed to setup and drives the branching in setup, resetSelection,
     * hasSelection and showWithSelection. A key outside the four handled cases leaves the list,
     * slider and adapter unconfigured.
     */
    private String filterKey;


    /**
     * Collects the ids of flagged filters in list order. When nothing is selected it returns an
     * empty list, and the confirm handler still passes that on.
     */
    private List<String> getSelectedIds() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < filters.size(); i++) {
            FilterModel.Filter filter = filters.get(i);
            if (filter.isSelected) {
                selected.add(filter.id);
            }
        }
        return selected;
    }

    /**
     * Each constructor sets only one field, selectedIds for list keys or ageRange for "ages", so
     * the other field stays null.
     */
    public static class FilterResult {
        public List<String> selectedIds;
        public Pair<Integer, Integer> ageRange;

        public FilterResult(List<String> ids) {
            selectedIds = ids;
        }

        public FilterResult(Pair<Integer, Integer> range) {
            ageRange = range;
        }
    }

    public interface FilterListener {
        void onConfirm(FilterResult result);

        void onDismiss();
    }

    public FilterPopup(Activity activity, FilterModel filter, String key) {
        this.activity = activity;
        setup(filter, key);
    }

    private void setup(FilterModel filter, final String key) {
        View view = View.inflate(activity, R.layout.flow_pop_listview, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));

        // Forwards every dismissal to the listener, whether it comes from confirm, the placeholder
        // or a tap outside the popup.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listview);
        final LinearLayout llAge = (LinearLayout) view.findViewById(R.id.llAgeFilter);
        ageText = (TextView) view.findViewById(R.id.tvFilterAge);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        resetView = (TextView) view.findViewById(R.id.tv_reset);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    resetSelection();
                }
            }
        });
        rangeBar = (RangeSeekBar) view.findViewById(R.id.rangeBar);
        // rangeBar and ageText are looked up before this call, so the slider and label start at
        // 14-60 with rangeText cleared.
        resetAges();
        FrameLayout flComfirm = (FrameLayout) view.findViewById(R.id.fl_confirm);
        flComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = false;
                if (listener != null) {
                    // The key captured by setup decides the shape of the result. For "ages" the
                    // pair is built from the minAge and maxAge values tracked by the slider
                    // listener.
                    if (key.equals("ages")) {
                        listener.onConfirm(new FilterResult(new Pair<Integer, Integer>(minAge, maxAge)));
                    } else {
                        List<String> selected = getSelectedIds();
                        listener.onConfirm(new FilterResult(selected));
                    }
                }
                dismiss();
            }
        });
        // Tapping the placeholder area closes the popup without calling onConfirm.
        view.findViewById(R.id.placeHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        filterKey = key;
        switch (filterKey) {
            case "country":
                filters = filter.countries;
                multiSelect = true;
                adapter = new FilterAdapter();
                // Countries use a two-column grid and allow several picks.
                listView.setLayoutManager(new GridLayoutManager(activity, 2));
                // A zero change duration makes the notifyItemChanged redraws of the selection
                // marker show at once, without the change animation.
                listView.getItemAnimator().setChangeDuration(0);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                llAge.setVisibility(View.GONE);
                rangeBar.setVisibility(View.GONE);
                break;

            case "ages":
                multiSelect = false;
                listView.setVisibility(View.GONE);
                llAge.setVisibility(View.VISIBLE);
                rangeBar.setVisibility(View.VISIBLE);
                rangeBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue) {
                        // Slider values are truncated to ints. For example, 18.7 and 35.2 give
                        // minAge 18, maxAge 35 and rangeText "18,35".
                        rangeText = String.valueOf((int) leftValue) + "," + String.valueOf((int) rightValue);
                        minAge = (int) leftValue;
                        maxAge = (int) rightValue;
                        ageText.setText(String.format("%s-%s", String.valueOf(minAge), String.valueOf(maxAge)));
                    }
                });
                // The model range is applied only when both ends are non-zero. Otherwise the 14-60
                // default stays and rangeText remains empty, so hasSelection reports false.
                if (filter.ageRange.getFirst() != 0 && filter.ageRange.getSecond() != 0) {
                    int min = filter.ageRange.getFirst();
                    int max = filter.ageRange.getSecond();
                    rangeText = String.valueOf(min) + "," + String.valueOf(max);
                    minAge = min;
                    maxAge = max;
                    ageText.setText(String.format("%s-%s", String.valueOf(minAge), String.valueOf(maxAge)));
                    rangeBar.setValue(min, max);
                }


                break;
            case "gender":
                filters = filter.gender;
                multiSelect = false;
                adapter = new FilterAdapter();
                LinearLayoutManager llm = new LinearLayoutManager(activity);
                listView.getItemAnimator().setChangeDuration(0);
                listView.setLayoutManager(llm);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                llAge.setVisibility(View.GONE);
                rangeBar.setVisibility(View.GONE);
                break;

            case "lang":
                filters = filter.languages;
                multiSelect = false;
                adapter = new FilterAdapter();
                LinearLayoutManager languageLlm = new LinearLayoutManager(activity);
                listView.getItemAnimator().setChangeDuration(0);
                listView.setLayoutManager(languageLlm);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                llAge.setVisibility(View.GONE);
                rangeBar.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    /**
     * Restores the 14-60 range and clears rangeText, so hasSelection returns false for "ages". The
     * null checks guard the views.
     */
    @SuppressLint("DefaultLocale")
    private void resetAges() {
        rangeText = "";
        if (rangeBar != null) {
            rangeBar.setValue(14, 60);
        }
        minAge = 14;
        maxAge = 60;
        if (ageText != null) {
            ageText.setText(String.format("%d-%d", 14, 60));
        }
    }

    /**
     * For list keys, clears every selected flag and redraws the whole list. For "ages", restores
     * the default range. The adapter also calls this before applying a single-select click.
     */
    public void resetSelection() {
        switch (filterKey) {
            case "lang":
            case "gender":
            case "country":
                for (int i = 0; i < filters.size(); i++) {
                    FilterModel.Filter filter = filters.get(i);
                    if (filter.isSelected) {
                        filter.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case "ages":
                resetAges();
                break;
        }

    }

    /**
     * Returns true when any list item is flagged or, for "ages", when rangeText holds a recorded
     * range. Unknown keys report false.
     */
    public boolean hasSelection() {
        switch (filterKey) {
            case "lang":
            case "gender":
            case "country":
                for (int i = 0; i < filters.size(); i++) {
                    FilterModel.Filter filter = filters.get(i);
                    if (filter.isSelected) {
                        return true;
                    }
                }
                return false;
            case "ages":
                return !TextUtils.isEmpty(rangeText);
            default:
                return false;

        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup below the anchor. It then marks exactly the filters whose id appears in
     * rules under the current key and unmarks all the others. If the key has no entry, the
     * existing flags are kept as they are.
     */
    public void showWithSelection(View view, HashMap<String, List<String>> rules) {
        super.showAsDropDown(view);
        List<String> list = rules.get(filterKey);
        if (list != null) {
            for (FilterModel.Filter filter : filters) {
                boolean find = false;
                for (String item : list) {
                    if (filter.id.equals(item)) {
                        find = true;
                        break;
                    }
                }
                filter.setSelected(find);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the popup and seeds the slider, label and stored bounds with from and to. rangeText
     * becomes non-empty, so hasSelection then reports true.
     */
    public void showWithAges(View view, int from, int to) {
        super.showAsDropDown(view);
        rangeBar.setValue(from, to);
        rangeText = String.valueOf(from) + "," + String.valueOf(to);
        minAge = from;
        maxAge = to;
        ageText.setText(String.format("%s-%s", String.valueOf(minAge), String.valueOf(maxAge)));
    }

    /**
     * Binds each row to one filter, showing its name, and shows a vertical marker and a different
     * text colour only when the filter is selected. Selection state lives on the filter objects,
     * not in the adapter.
     */
    private class FilterAdapter extends RecyclerView.Adapter<ViewHolderHelper> {

        @Override
        public int getItemCount() {
            return filters.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolderHelper helper, final int position) {
            final FilterModel.Filter item = filters.get(position);

            LinearLayout llRoot = helper.getView(R.id.llLanguageRoot);
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single-select mode all flags are cleared first, so after the toggle at
                    // most one item is selected. Because the toggle then reads the already-cleared
                    // flag, clicking the selected item keeps it selected.
                    if (!multiSelect) {
                        resetSelection();
                    }
                    if (item.isSelected) {
                        item.setSelected(false);
                        notifyItemChanged(position);
                    } else {
                        item.setSelected(true);
                        notifyItemChanged(position);
                    }
                }
            });
            TextView tvTitle = helper.getView(R.id.tvTitle);
            tvTitle.setText(item.name);
            View verticalLine = helper.getView(R.id.verticalLine);
            if (item.isSelected) {
                verticalLine.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(activity.getResources().getColor(R.color.label_text));
            } else {
                verticalLine.setVisibility(View.INVISIBLE);
                tvTitle.setTextColor(activity.getResources().getColor(R.color.text_des));
            }

        }


        @NonNull
        @Override
        public ViewHolderHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return ViewHolderHelper.createFromLayout(activity, parent, R.layout.rv_item_filter);
        }
    }
}
