/*
 * setAdapter attaches the adapter so that its notifyDataChanged comes back into changeAdapter,
 * which rebuilds every tag view and the selection from the adapter. Each item adds exactly one
 * child in item order, so a selected position is also the index of its tag view. onTagTapped
 * relies on this to find the tag it unselects. The selection changes only through taps and
 * rebuilds.
 */
package com.obdario.common.weiget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * A FlowLayout of selectable tags from a TagAdapter. A tap asks the OnTagClickListener first (false
 * leaves the tag as it is), then toggles the tag, up to setMaxSelectCount selected tags (-1: no
 * limit), and tells the OnSelectListener the selected positions.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    /**
     * Positions of the selected tags, emptied on each rebuild; the set is unordered, so
     * getSelectedList sorts a copy.
     */
    private final Set<Integer> selected = new HashSet<>();
    /**
     * Any value below 1 sets no cap, since both checks in onTagTapped need it positive; 1 swaps
     * the selection instead of refusing the tap.
     */
    private int maxSelectCount = -1;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** The positions of the selected tags, in order. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        // Old views and the old selection go first, so a rebuild, or a null adapter, leaves
        // nothing from the previous items.
        removeAllViews();
        selected.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            Object item = adapter.getItem(i);
            final View tag = adapter.getView(this, i, item);
            addView(tag);
            // The initial selection is set without calling the OnSelectListener.
            if (adapter.setSelected(i, item)) {
                selected.add(i);
                tag.setSelected(true);
                adapter.onSelected(i, tag);
            }
            tag.setClickable(true);
            tag.setOnClickListener(v -> onTagTapped(tag, position));
        }
    }

    private void onTagTapped(View tag, int position) {
        if (onTagClickListener != null && !onTagClickListener.onTagClick(tag, position, this)) {
            return;
        }
        // the listener rebuilt the tags, which now show the adapter's setSelected
        if (tag.getParent() != this) return;
        if (selected.contains(position)) {
            selected.remove(position);
            tag.setSelected(false);
            adapter.unSelected(position, tag);
        } else {
            // Single choice: the tapped tag replaces the selected one. Example: with {2} selected,
            // a tap on 5 unselects tag 2 and the set becomes {5}.
            if (maxSelectCount == 1 && selected.size() == 1) {
                int old = selected.iterator().next();
                selected.clear();
                View oldTag = getChildAt(old);
                if (oldTag != null) {
                    oldTag.setSelected(false);
                    adapter.unSelected(old, oldTag);
                }
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                // At the cap a tap on an unselected tag changes nothing and the listener is not
                // told. Example: cap 3 with {0, 1, 2} selected, a tap on 4 returns here.
                return;
            }
            selected.add(position);
            tag.setSelected(true);
            adapter.onSelected(position, tag);
        }
        if (onSelectListener != null) {
            // Each change hands the listener a fresh sorted copy of the positions.
            onSelectListener.onSelected(getSelectedList());
        }
    }
}
