/*
 * Presents a two-choice gender prompt and forwards the tap to ActionListener as onMale or
 * onFemale. newInstance takes no arguments, setStatusListener stores the callback, and
 * onCreateView binds both labels to onClick, which notifies and then dismisses. Back-key
 * dismissal, enabled in onStart, reaches neither callback.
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
import android.widget.TextView;

import language.chat.meet.talk.R;

public class EditGenderDialog extends DialogFragment implements View.OnClickListener {
    public interface ActionListener {
        void onMale();

        void onFemale();
    }

    private ActionListener mListener;

    @Override
    public void onClick(View v) {
        // Each click dismisses after the switch, including taps from views other than the two
        // labels; a missing listener only skips the notification.
        switch (v.getId()) {
            case R.id.tvGenderMale: {
                if (null != mListener) {
                    mListener.onMale();
                }
            }
            break;
            case R.id.tvGenderFemale: {
                if (null != mListener) {
                    mListener.onFemale();
                }
            }
            break;
        }
        dismissAllowingStateLoss();
    }

    public static EditGenderDialog newInstance() {
        EditGenderDialog dialog = new EditGenderDialog();
        return dialog;
    }

    /**
     * Returns this so the call chains onto newInstance; the listener is not kept in arguments, so
     * a recreated dialog starts without one.
     */
    public EditGenderDialog setStatusListener(ActionListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Title removal is requested on the new Dialog before DialogFragment installs the content
        // view, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_edit_gender, container, true);

        TextView male = root.findViewById(R.id.tvGenderMale);
        male.setOnClickListener(this);

        TextView female = root.findViewById(R.id.tvGenderFemale);
        female.setOnClickListener(this);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
