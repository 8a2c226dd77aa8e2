/*
 * Asks for a line of text under a caller-supplied title and button labels, then returns the typed
 * text through ActionListener. newInstance packs the title and both labels into the arguments
 * Bundle, onCreateView copies them onto the views and keeps the EditText, and onClick reads that
 * field. Both buttons pass the current text, so the caller receives what was typed even on cancel,
 * and both dismiss afterwards.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import language.chat.meet.talk.R;

public class EditInputDialog extends DialogFragment implements View.OnClickListener {
    public interface ActionListener {
        void onOK(String text);

        void onCancel(String text);
    }

    private static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    private static final String BUNDLE_OK_BTN_TEXT = "BUNDLE_OK_BTN_TEXT";
    private static final String BUNDLE_CANCEL_BTN_TEXT = "BUNDLE_CANCEL_BTN_TEXT";

    private ActionListener mListener;
    private EditText mEditText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvInputCancel:
                if (null != mListener) {
                    // Cancel receives the same text as OK; only which callback runs tells the two
                    // apart.
                    mListener.onCancel(getInputText());
                }
                break;
            case R.id.tvInputOk:
                if (null != mListener) {
                    mListener.onOK(getInputText());
                }
                break;
        }
        dismissAllowingStateLoss();
    }

    private String getInputText() {
        // Before onCreateView has set mEditText, an empty string is returned rather than null.
        return mEditText != null ? mEditText.getText().toString() : "";
    }

    /**
     * Null strings are stored as given; Bundle.getString with a default then yields "" for them in
     * onCreateView.
     */
    public static EditInputDialog newInstance(String title, String okText, String cancelText) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_OK_BTN_TEXT, okText);
        args.putString(BUNDLE_CANCEL_BTN_TEXT, cancelText);
        EditInputDialog dialog = new EditInputDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public EditInputDialog setStatusListener(ActionListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Allows the back key to close the dialog, which calls neither onOK nor onCancel.
        setCancelable(true);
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
        View root = inflater.inflate(R.layout.dialog_edit_input, container, true);
        TextView tvCancel = root.findViewById(R.id.tvInputCancel);
        tvCancel.setOnClickListener(this);

        TextView tvOK = root.findViewById(R.id.tvInputOk);
        tvOK.setOnClickListener(this);

        TextView tvTitle = root.findViewById(R.id.tvInputTitle);
        mEditText = root.findViewById(R.id.edtInput);

        Bundle args = getArguments();
        // Without arguments the views keep whatever text the layout defines; with them, any
        // missing or null entry becomes an empty label.
        if (args != null) {
            String title = args.getString(BUNDLE_TITLE, "");
            tvTitle.setText(title);

            String okBtnText = args.getString(BUNDLE_OK_BTN_TEXT, "");
            tvOK.setText(okBtnText);

            String cancelText = args.getString(BUNDLE_CANCEL_BTN_TEXT, "");
            tvCancel.setText(cancelText);
        }
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
