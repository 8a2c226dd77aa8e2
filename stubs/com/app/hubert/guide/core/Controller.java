// Stand-in for the NewbieGuide library for this build. show() lays the first page over the
// activity's content (android.R.id.content): a full-size layer in the page's background colour,
// the page's layout inflated into it (its listener told), a clickable frame over each highlighted
// view, and the page's click ids (or, when everywhere-cancelable, the whole layer) moving on to the
// next page. A guide shows at most setShowCounts times per label (counted in the app's
// preferences). remove() takes the layer away.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private FrameLayout layer;
    private int pageIndex = 0;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        if (activity == null || activity.isFinishing() || builder.pages.isEmpty() || layer != null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        String key = builder.label == null ? "" : builder.label;
        int shown = prefs.getInt(key, 0);
        if (builder.showCounts > 0 && shown >= builder.showCounts) {
            return;
        }
        prefs.edit().putInt(key, shown + 1).apply();
        pageIndex = 0;
        showPage(builder.pages.get(0));
    }

    private void showPage(GuidePage page) {
        Activity activity = builder.activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (layer != null) {
            content.removeView(layer);
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(page.getBackgroundColor());
        layer.setClickable(true);
        if (page.isEverywhereCancelable()) {
            layer.setOnClickListener(v -> nextPage());
        }
        int[] contentPos = new int[2];
        content.getLocationInWindow(contentPos);
        for (HighLight highLight : page.getHighLights()) {
            View target = highLight.getView();
            if (target == null) continue;
            int[] pos = new int[2];
            target.getLocationInWindow(pos);
            Rect rect = new Rect(pos[0] - contentPos[0], pos[1] - contentPos[1], 0, 0);
            View frame = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            frame.setContentDescription("guide_highlight");
            if (highLight.getOptions() != null && highLight.getOptions().onClickListener != null) {
                frame.setOnClickListener(highLight.getOptions().onClickListener);
            }
            layer.addView(frame, lp);
        }
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layer, false);
            layer.addView(view);
            for (int id : page.getClickToDismissIds()) {
                View clickView = view.findViewById(id);
                if (clickView != null) {
                    clickView.setOnClickListener(v -> nextPage());
                }
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
            }
        }
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void nextPage() {
        pageIndex++;
        if (pageIndex < builder.pages.size()) {
            showPage(builder.pages.get(pageIndex));
        } else {
            remove();
        }
    }

    /** Whether the guide's layer is on screen. */
    public boolean isShowing() {
        return layer != null && layer.getParent() != null;
    }

    public void remove() {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }
}
