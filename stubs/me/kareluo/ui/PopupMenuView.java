// Replacement of the kareluo PopupMenuView library (not served by Maven Central): a popup window
// over an anchor view that lists the visible items of a menu resource, one text option each, in a
// row or a column; a tap hands the option to the listener and closes the popup when it answers true.
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends PopupWindow {
    private final Context context;
    private final List<OptionMenu> options = new ArrayList<>();
    private final LinearLayout container;
    private OptionMenuView.OnOptionMenuClickListener listener;

    public PopupMenuView(Context context, int menuRes, Menu menu) {
        super(context);
        this.context = context;
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) options.add(new OptionMenu(item.getItemId(), item.getTitle()));
        }
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.DKGRAY);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        fill();
    }

    public List<OptionMenu> getMenuItems() {
        return options;
    }

    public void setOrientation(int orientation) {
        container.setOrientation(orientation);
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    private void fill() {
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            final OptionMenu option = options.get(i);
            TextView tv = new TextView(context);
            tv.setText(option.getTitle());
            tv.setTextColor(Color.WHITE);
            tv.setPadding(24, 16, 24, 16);
            tv.setOnClickListener(v -> {
                if (listener == null || listener.onOptionMenuClick(position, option)) dismiss();
            });
            container.addView(tv);
        }
    }
}
