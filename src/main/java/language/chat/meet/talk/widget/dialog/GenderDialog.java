/*
 * Shows a two-choice gender picker whose male and female labels report the tap to a
 * GenderDialogListener and then close the dialog. The listener is optional and is attached by
 * chaining setListener after newInstance. With none attached, a tap only dismisses.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import language.chat.meet.R;

public class GenderDialog extends DialogFragment implements View.OnClickListener {

    private GenderDialogListener listener;

    public static GenderDialog newInstance() {
        return new GenderDialog();
    }

    public GenderDialog setListener(GenderDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two labels registered in onCreateView send clicks here, so no other id reaches
        // this switch.
        switch (v.getId()) {
            case R.id.tvGenderFemale:
                if (listener != null) {
                    listener.onFemaleClick();
                }
                break;

            case R.id.tvGenderMale:
                if (listener != null) {
                    listener.onMaleClick();
                }
                break;
        }
        // Dismissal follows the callback on every tap, so the listener runs while the fragment is
        // still added.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // A transparent window background leaves the layout to supply the dialog's visible
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_edit_gender, container, true);
        TextView male = rootView.findViewById(R.id.tvGenderMale);
        TextView female = rootView.findViewById(R.id.tvGenderFemale);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the back key close the dialog, which calls neither listener method.
        setCancelable(true);
    }

    /**
     * One of these methods is called per label tap, before the dialog is dismissed.
     */
    public interface GenderDialogListener {

        void onMaleClick();

        void onFemaleClick();
    }
}
