/*
 * Shows a text-entry dialog with a caller-supplied title and button labels. newInstance stores
 * these in the arguments Bundle, and onCreateView applies them. Either button first hides the soft
 * keyboard, then hands the current text to the InputDialogListener and dismisses. OK and Cancel
 * both pass the text, so the listener decides whether to use it.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.KeyboardUtils;

import language.chat.meet.R;

public class InputDialog extends DialogFragment implements View.OnClickListener {

    private static final String TITLE_KEY = "BUNDLE_TITLE";

    private static final String OK_TEXT_KEY = "BUNDLE_OK_BTN_TEXT";

    private static final String CANCEL_TEXT_KEY = "BUNDLE_CANCEL_BTN_TEXT";

    private InputDialogListener listener;

    private EditText inputEdit;

    /**
     * A null argument is read back as "" in onCreateView, since Bundle.getString with a default
     * returns that default for a null value; e.g. a null title leaves the title view empty.
     */
    public static InputDialog newInstance(String title, String okText, String cancelText) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(OK_TEXT_KEY, okText);
        args.putString(CANCEL_TEXT_KEY, cancelText);
        InputDialog fragment = new InputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is kept only in a field, not in the Bundle, so a recreated instance has none
     * until this is called again.
     */
    public InputDialog setListener(InputDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns "" when the view does not exist yet; otherwise it returns the raw text, untrimmed.
     */
    private String getInputText() {
        if (inputEdit != null) {
            return inputEdit.getText().toString();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, while inputEdit is still attached to the window, before the
        // listener runs and the dialog goes away.
        KeyboardUtils.INSTANCE.hideKeyboard(getActivity(), inputEdit);

        switch (v.getId()) {
            case R.id.tvInputOk:
                if (this.listener != null) {
                    this.listener.onOkClick(getInputText());
                }
                break;

            case R.id.tvInputCancel:
                if (this.listener != null) {
                    this.listener.onCancelClick(getInputText());
                }
                break;

            default:
                break;
        }
        // Every click dismisses, including Cancel, after the listener has been given the text.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // Color 0 makes the window background fully transparent.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_edit_input, container, true);
        TextView cancel = rootView.findViewById(R.id.tvInputCancel);
        cancel.setOnClickListener(this);
        TextView ok = rootView.findViewById(R.id.tvInputOk);
        ok.setOnClickListener(this);
        TextView tvInputTitle = rootView.findViewById(R.id.tvInputTitle);
        inputEdit = rootView.findViewById(R.id.edtInput);
        // init view
        Bundle args = getArguments();
        // Without arguments, the title and both buttons keep whatever text the layout declares.
        if (args != null) {
            tvInputTitle.setText(args.getString(TITLE_KEY, ""));
            ok.setText(args.getString(OK_TEXT_KEY, ""));
            cancel.setText(args.getString(CANCEL_TEXT_KEY, ""));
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
        // Lets the back key close the dialog; that path calls neither listener method and does not
        // go through the keyboard hiding in onClick.
        setCancelable(true);
    }

    /**
     * Both methods receive the text as it stood at the moment of the tap.
     */
    public interface InputDialogListener {

        void onOkClick(String content);

        void onCancelClick(String content);
    }
}
