/*
 * Shows a rating dialog with a star bar, optional title and description, and two caller-labelled
 * buttons whose clicks report the current star value through ActionListener. The left button
 * reports and dismisses, the right one only reports and leaves closing to the caller, and onStart
 * makes the dialog ignore the back key. Static helpers open the store listing for this package:
 * goMarket guards against a null activity and calls openPlayStore, which prefers the Play Store
 * app and falls back to the web page. displayOnce records a preference flag, so only its first
 * call with a non-null context shows the dialog.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdario.common.utils.Lg;
import com.obdario.common.utils.Preferences;

import java.util.List;

import language.chat.meet.talk.R;

public class RateFiveStartDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Passed to startActivityForResult by openPlayStore, so the host activity's onActivityResult
     * can recognise the return from the store.
     */
    public static final int MARKET_REQUEST_CODE = 0x1111;
    public static final Float MIN_RATE_STARS = 4.0f;
    private static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    private static final String BUNDLE_DESC = "BUNDLE_DESC";
    private static final String BUNDLE_LEFT_BTN_TEXT = "BUNDLE_LEFT_BTN_TEXT";
    private static final String BUNDLE_RIGHT_BTN_TEXT = "BUNDLE_RIGHT_BTN_TEXT";

    private ActionListener mListener;

    public interface ActionListener {
        void onLeft(float rating);

        void onRight(float rating);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                if (null != mListener) {
                    // rateBar is assigned in onCreateView, so clicks rely on the view existing;
                    // the value is what the RatingBar holds, 0 until the user touches it.
                    mListener.onLeft(rateBar.getRating());
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tvRight:
                if (null != mListener) {
                    mListener.onRight(rateBar.getRating());
                }
                // No dismissal here: the dialog stays up until the caller dismisses it, for
                // example after calling goMarket.
                break;
            default:
                // Any other clicked view closes the dialog without a callback.
                dismissAllowingStateLoss();
                break;
        }

    }

    public static RateFiveStartDialog newInstance(String title, String left, String right) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_LEFT_BTN_TEXT, left);
        args.putString(BUNDLE_RIGHT_BTN_TEXT, right);
        RateFiveStartDialog dialog = new RateFiveStartDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Adds a description; with the three-argument form BUNDLE_DESC is absent, so onCreateView
     * reads "" and hides the description view.
     */
    public static RateFiveStartDialog newInstance(String title, String desc, String left, String right) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_DESC, desc);
        args.putString(BUNDLE_LEFT_BTN_TEXT, left);
        args.putString(BUNDLE_RIGHT_BTN_TEXT, right);
        RateFiveStartDialog dialog = new RateFiveStartDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public RateFiveStartDialog setStatusListener(ActionListener listener) {
        this.mListener = listener;
        return this;
    }

    public RatingBar rateBar;

    @Override
    public void onStart() {
        super.onStart();
        // With cancelable false the back key cannot close the dialog, so only the buttons or the
        // caller end it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_five_starts, container, true);
        TextView leftTv = view.findViewById(R.id.tvLeft);
        leftTv.setOnClickListener(this);
        TextView rightTv = view.findViewById(R.id.tvRight);
        rightTv.setOnClickListener(this);
        TextView title = view.findViewById(R.id.tvDialogTitle);
        TextView desc = view.findViewById(R.id.tvDialogDesc);
        rateBar = view.findViewById(R.id.ratingBar);
        // Starts at zero stars each time the view is built, so a click before rating reports 0.0.
        rateBar.setRating(0);
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Lg.d("dev_user", "onRatingChanged() ... " + rating + " " + fromUser);
                ratingBar.setRating(rating);
            }
        });
        // Title and description are hidden when empty; for example newInstance("", "Later",
        // "Rate") shows only the bar and the two buttons.
        Bundle args = getArguments();
        if (args != null) {
            String titleStr = args.getString(BUNDLE_TITLE, "");
            title.setText(titleStr);
            if (TextUtils.isEmpty(titleStr)) {
                title.setVisibility(View.GONE);
            }
            String descStr = args.getString(BUNDLE_DESC, "");
            desc.setText(descStr);
            if (TextUtils.isEmpty(descStr)) {
                desc.setVisibility(View.GONE);
            }
            String leftStr = args.getString(BUNDLE_LEFT_BTN_TEXT, "");
            leftTv.setText(leftStr);
            String rightStr = args.getString(BUNDLE_RIGHT_BTN_TEXT, "");
            rightTv.setText(rightStr);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 跳转到 Google Play 进行评分
     */
    public static void openPlayStore(@NonNull Activity activity) {
        String packageName = activity.getPackageName(); // 获取app包名
        Uri marketUri = Uri.parse("market://details?id=" + packageName); // 跳转到google play对应app评分页面uri
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri); // 跳转意图
        boolean marketFound = false; // 是否打开market

        // 查找所有安装的应用
        final List<ResolveInfo> otherApps = activity.getPackageManager().queryIntentActivities(marketIntent, 0);
        // Among activities that can view the market URI, only one from the com.android.vending
        // package is targeted; the explicit component keeps another store from handling it.
        for (ResolveInfo otherApp : otherApps) {
            // 判断是否为google play 应用
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo; // 遍历的当前应用activity
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); // 必要时重置任务栈
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除栈中位于其上的activity
                marketIntent.setComponent(componentName); // 设置打开的app
                activity.startActivityForResult(marketIntent, MARKET_REQUEST_CODE); // 打开
                marketFound = true; // 设置找到market
                break;
            }
        }

        // Fallback when no Play Store activity was found: the web listing opens in whatever
        // handles it, and any exception from starting it is caught and ignored.
        if (!marketFound) {
            Uri webUri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置以新的activity任务打开
            try {
                activity.startActivityForResult(webIntent, MARKET_REQUEST_CODE); // 打开
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null activity returns at once without opening anything.
     */
    public static void goMarket(Activity activity) {
        if (null == activity) {
            return;
        }
        openPlayStore(activity);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * @param context
     * @param manager
     * @return 弹窗成功则返回true
     */
    public boolean displayOnce(Context context, FragmentManager manager) {
        if (null == context) {
            return false;
        }
        final String IS_RATE_DIALOG_SHOWED = "IS_RATE_DIALOG_SHOWED";
        final String DIALOG_TAG = "dialog_5_start";
        // Reads the flag with false as default, so on a fresh install the first call sees false.
        boolean isDisplay = (boolean) Preferences.getParam(context, IS_RATE_DIALOG_SHOWED, false);
        if (!isDisplay) {
            // The flag is written before showing, so any later call, even right after, returns
            // false and shows nothing.
            Preferences.setParam(context, IS_RATE_DIALOG_SHOWED, true);
            super.show(manager, DIALOG_TAG);
            return true;
        }
        return false;
    }
}
