/*
 * Shows a rating prompt with a star bar, an optional title and description and two caller-labelled
 * buttons. It also holds static helpers that send the user to this app's store listing. The right
 * button reports the current star value through onSubmitRating and leaves the dialog open. The
 * left button reports it through onLaterRating and dismisses. showOnce uses a stored preference
 * flag so the prompt is shown at most once while that flag stays set. Unlike the other dialogs in
 * this package, it extends the androidx DialogFragment and takes an androidx FragmentManager.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.DebugLog;
import app.util.PrefUtils;

import java.util.List;

import language.chat.meet.R;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "RateDialog";

    private static final String TITLE_KEY = "BUNDLE_TITLE";
    private static final String DESC_KEY = "BUNDLE_DESC";

    private static final String LEFT_TEXT_KEY = "BUNDLE_LEFT_BTN_TEXT";
    private static final String RIGHT_TEXT_KEY = "BUNDLE_RIGHT_BTN_TEXT";

    private RateDialogListener listener;

    /**
     * 0x1111 is 4369. Both the store launch and the browser launch pass it to
     * startActivityForResult, so the calling activity's onActivityResult can recognise the return.
     */
    public static final int REQUEST_CODE = 0x1111;

    public static final Float DEFAULT_RATING = 4.0f;

    public RatingBar ratingBar;

    /**
     * Guards against null here because openAppStore reads the activity's package name straight
     * away.
     */
    public static void rateApp(Activity activity) {
        if (activity == null) {
            return;
        }
        openAppStore(activity);
    }

    /**
     * Leaves the description out, so onCreateView reads it as empty and hides that view.
     */
    public static RateDialog newInstance(String title, String leftString, String rightString) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(LEFT_TEXT_KEY, leftString);
        args.putString(RIGHT_TEXT_KEY, rightString);
        RateDialog fragment = new RateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also stores a description, which is shown when it is non-empty.
     */
    public static RateDialog newInstanceWithDesc(String title, String desc, String leftString, String rightString) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(DESC_KEY, desc);
        args.putString(LEFT_TEXT_KEY, leftString);
        args.putString(RIGHT_TEXT_KEY, rightString);
        RateDialog fragment = new RateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the app's page in Google Play if it is installed, otherwise the web page of the store.
     */
    public static void openAppStore(final Activity activity) {
        final String appPackageName = activity.getPackageName();
        boolean isFind = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // Lists every activity that can handle the market URI, so the loop below can pick the
        // store app out of them.
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Matches on package com.android.vending and pins the intent to that component, so the
            // system shows no app chooser.
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ComponentName component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // If set, and the activity being launched is already running in the current task, then instead of launching a new instance of that activity, all of the other activities on top of it will be closed and this Intent will be delivered to the (now on top) old activity as a new Intent.
                intent.setComponent(component);
                activity.startActivityForResult(intent, REQUEST_CODE);
                // Stops at the first match; isFind keeps the web fallback below from also running.
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            // if no appstore -> open browser
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                             Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", appPackageName)));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure to launch, such as no app handling the https link, is swallowed, so the
            // call returns with nothing opened.
            try {
                activity.startActivityForResult(marketIntent, REQUEST_CODE);
            } catch (final Exception ignored) {
            }
        }
    }

    /**
     * Returns true only when this call shows the dialog; a null context returns false without
     * reading or writing the flag.
     */
    public boolean showOnce(final Context context, final FragmentManager manager) {
        if (context == null) {
            return false;
        }
        // A missing key reads as false, so on a fresh install the first call shows the dialog. It
        // writes true before showing, so every later call returns false.
        Boolean isShowed = (Boolean) PrefUtils.getPref(context, "IS_RATE_DIALOG_SHOWED", false);
        if (!isShowed) {
            PrefUtils.putPref(context, "IS_RATE_DIALOG_SHOWED", true);
            // Uses the fixed tag "dialog_5_start" regardless of any tag the caller might pass to
            // show.
            super.show(manager, "dialog_5_start");
            return true;
        } else {
            return false;
        }
    }

    public RateDialog setListener(RateDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit does not dismiss, so whoever handles onSubmitRating has to close the dialog.
            case R.id.tvRight: // submit
                if (listener != null) {
                    listener.onSubmitRating(ratingBar.getRating());
                }
                break;

            case R.id.tvLeft: // cancel
                if (listener != null) {
                    // The current star value is passed even when the user chose to rate later, so
                    // it may be 0.
                    listener.onLaterRating(ratingBar.getRating());
                }
                dismissAllowingStateLoss();
                break;

            default:
                // Any other view id only closes the dialog.
                dismissAllowingStateLoss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_five_starts, container, true);

        TextView tvLeft = rootView.findViewById(R.id.tvLeft);
        tvLeft.setOnClickListener(this);
        TextView tvRight = rootView.findViewById(R.id.tvRight);
        tvRight.setOnClickListener(this);
        TextView tvTitle = rootView.findViewById(R.id.tvDialogTitle);
        TextView tvDesc = rootView.findViewById(R.id.tvDialogDesc);

        ratingBar = rootView.findViewById(R.id.ratingBar);
        // The stars start at 0 every time the view is created, not at DEFAULT_RATING.
        ratingBar.setRating(0);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Logs each change together with whether it came from the user.
                DebugLog.logDebug(TAG, "onRatingChanged() ... " + rating + " " + fromUser);
                ratingBar.setRating(rating);
            }
        });

        Bundle args = getArguments();
        // An empty title or description hides its view. Without arguments, all four texts keep the
        // layout's own values.
        if (args != null) {
            String title = args.getString(TITLE_KEY, "");
            tvTitle.setText(title);
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            }
            String desc = args.getString(DESC_KEY, "");
            tvDesc.setText(desc);
            if (TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.GONE);
            }
            tvLeft.setText(args.getString(LEFT_TEXT_KEY, ""));
            tvRight.setText(args.getString(RIGHT_TEXT_KEY, ""));
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With cancelable off, the back key does not close the dialog. Only the left button, or
        // another id reaching onClick, dismisses it.
        setCancelable(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Both methods get the RatingBar value at the time of the tap; only onLaterRating is followed
     * by dismissal.
     */
    public interface RateDialogListener {

        void onSubmitRating(float rate);

        void onLaterRating(float rate);
    }
}
