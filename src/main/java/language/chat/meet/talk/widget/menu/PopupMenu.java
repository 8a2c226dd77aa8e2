/*
 * Shows a list of icon-and-title rows in a popup window and reports the tapped row to one
 * listener. The constructor inflates the layout and wires a ListView to the inner adapter, which
 * reads the shared items list. setItems swaps that list and refreshes the rows. show places the
 * popup below the hosting activity's action bar area, while showDimmed places it relative to a
 * given view and fades the activity window until the popup closes.
 */
package language.chat.meet.talk.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppConfig;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import language.chat.meet.R;

public class PopupMenu {
    private PopupWindow popupWindow;
    /**
     * Shared with MenuAdapter, which reads it on each layout pass; it starts empty, so no rows
     * show until setItems is called.
     */
    private List<PopupMenuItem> items;
    private MenuAdapter adapter;
    private Context context;
    /**
     * Optional; when null, a tap still dismisses the popup but reports nothing.
     */
    private OnMenuItemSelectedListener listener;

    public PopupMenu(Context context) {
        this.context = context;
        items = new ArrayList<>();
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.reports_option_menu, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // A background drawable is set alongside the focusable and outside-touchable flags so that
        // a touch outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(
                context.getResources(), (Bitmap) null));

        ListView lv = (ListView) contentView.findViewById(R.id.lv_menu);
        adapter = new MenuAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null){
                    // A positive action wins; otherwise the row position is reported. For example,
                    // a third row with action 0 reports 2, while the same row with action 5
                    // reports 5.
                    if(items.get(position).getAction()>0)
                        listener.onItemSelected(items.get(position).getAction());
                    else
                        listener.onItemSelected(position);

                }


                // Dismissal runs after the callback whether or not a listener is set, and it
                // triggers any dismiss listener installed by showDimmed.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The list is kept by reference, not copied; a null list shows as empty because the adapter
     * counts it as zero rows.
     */
    public void setItems(List<PopupMenuItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }


    public void show(){
        if (popupWindow==null){
            return;
        }

        Rect rect= new Rect();
        // The context given to the constructor must be an AppCompatActivity, or this cast throws.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int offsetY=(int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());

        // END keeps the menu on the trailing side; when the region check reports Chinese, START is
        // used instead.
        int menuGravity = Gravity.END | Gravity.TOP;
        if (AppConfig.Region.isChinese(activity)) {
            menuGravity =  Gravity.START | Gravity.TOP;
        }

        // y = (action bar height or 48dp) + visible frame top - 9dp. For example, at density 3 with no
        // action bar and rect.top 72: 144 + 72 - 27 = 189px.
        if (activity.getSupportActionBar() != null) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), menuGravity, 0,
                    activity.getSupportActionBar().getHeight() + rect.top -offsetY);
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), menuGravity, 0,
                    DisplayUtils.dpToPx(context,48) + rect.top -offsetY);

        }    }

    /**
     * Unlike show, this takes its window from the given activity, so the constructor's context
     * need not be an AppCompatActivity here.
     */
    public void showDimmed(final Activity activity, View view) {

        if (popupWindow==null){
            return;
        }

        // dim the window behind the menu
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);

        // restore the window alpha on dismiss
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This listener stays installed after the popup closes, so a later dismissal after
                // show also sets the alpha back to 1.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });


        // For example, a 200px-wide view gives an x offset of -100; y is a fixed 57dp and does not
        // depend on the view.
        int offsetX = -view.getWidth() / 2;
        int y = DisplayUtils.dpToPx(context,57);
        int menuGravity = Gravity.END | Gravity.TOP;
        if (AppConfig.Region.isChinese(activity)) {
            menuGravity =  Gravity.START | Gravity.TOP;
        }
        popupWindow.showAtLocation(view, menuGravity, offsetX, y);
    }


    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the ViewHolder in the tag sparing
            // repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.reports_option_menu_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.divider = convertView.findViewById(R.id.view_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(items.get(position).getTitle());
            holder.icon.setImageDrawable(items.get(position).getIcon());

            // INVISIBLE keeps the divider's space so row heights stay equal; with 3 items only
            // position 2 hides it.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            View divider;
        }
    }

    public interface OnMenuItemSelectedListener {
        void onItemSelected(int position);
    }
}
