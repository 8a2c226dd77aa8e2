/*
 * Shows a general confirm dialog with a title, an optional description and two caller-labelled
 * buttons, each reporting to a TwoButtonDialogListener before the dialog closes. The texts travel
 * in the arguments Bundle from the factories to onCreateView, where an empty title or description
 * hides its view. Whether the back key can close the dialog is held in a field set by
 * setCancelableFlag and applied in onStart, so it has to be set before the dialog starts.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import language.chat.meet.R;

public class TwoButtonDialog extends DialogFragment implements View.OnClickListener {

    private static final String TITLE_KEY = "BUNDLE_TITLE";

    private static final String DESC_KEY = "BUNDLE_DESC";

    private static final String LEFT_TEXT_KEY = "BUNDLE_LEFT_BTN_TEXT";

    private static final String RIGHT_TEXT_KEY = "BUNDLE_RIGHT_BTN_TEXT";

    private TwoButtonDialogListener listener;

    /**
     * Defaults to true. It is not stored in the Bundle, so a recreated instance goes back to true.
     */
    private Boolean cancelable = true;

    /**
     * For example, newInstance("Delete?", "No", "Yes") shows the title, hides the description
     * because no description is stored, and labels the left button "No" and the right button
     * "Yes".
     */
    public static TwoButtonDialog newInstance(String title, String leftString, String rightString) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(LEFT_TEXT_KEY, leftString);
        args.putString(RIGHT_TEXT_KEY, rightString);
        TwoButtonDialog fragment = new TwoButtonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static TwoButtonDialog newInstanceWithDesc(String title, String desc, String leftString, String rightString) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(DESC_KEY, desc);
        args.putString(LEFT_TEXT_KEY, leftString);
        args.putString(RIGHT_TEXT_KEY, rightString);
        TwoButtonDialog fragment = new TwoButtonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes effect in onStart, so calling it after the dialog has started changes nothing until
     * the next start.
     */
    public TwoButtonDialog setCancelableFlag(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * With no listener set, both buttons only dismiss.
     */
    public TwoButtonDialog setListener(TwoButtonDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreateView deliver clicks, so in practice the
        // default branch only dismisses.
        switch (v.getId()) {
            case R.id.tvRight:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;

            case R.id.tvLeft:
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;

            default:
                break;
        }
        // Every click closes the dialog after the listener call.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // Color 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_two_button, container, true);
        TextView tvLeft = rootView.findViewById(R.id.tvLeft);
        tvLeft.setOnClickListener(this);
        TextView tvRight = rootView.findViewById(R.id.tvRight);
        tvRight.setOnClickListener(this);
        TextView tvTitle = rootView.findViewById(R.id.tvDialogTitle);
        TextView tvDesc = rootView.findViewById(R.id.tvDialogDesc);
        // init view
        Bundle args = getArguments();
        // Without arguments, every text view keeps the layout's own value and none is hidden.
        if (args != null) {
            String title = args.getString(TITLE_KEY, "");
            tvTitle.setText(title);
            // A title of null or "" hides the title view instead of leaving a blank gap.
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
        // Applied each time the dialog starts. When false, the back key does not close it and only
        // the buttons can.
        setCancelable(this.cancelable);
    }

    /**
     * One of these is called per button tap, always before the dialog is dismissed.
     */
    public interface TwoButtonDialogListener {

        void onLeftClick();

        void onRightClick();
    }
}
