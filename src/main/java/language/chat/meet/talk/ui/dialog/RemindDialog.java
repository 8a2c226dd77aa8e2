/*
 * A confirmation dialog built on the framework android.app.DialogFragment. newInstance stores the
 * message and two button labels in arguments, and onCreate copies them into fields. onCreateDialog
 * then builds an AlertDialog from those fields. The negative button has a null listener, so it
 * only dismisses. The positive listener lives only in a field and is not kept in the arguments, so
 * a copy recreated by the system has none.
 */
package language.chat.meet.talk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;

public class RemindDialog extends DialogFragment {
    private String msg;
    private String positiveBt;
    private String negativeBt;
    private final String TAG = "RemindDialog";
    private static String REMIND_MESSAGE = "remind_message";
    private static String REMIND_SURE = "remind_sure";
    private static String REMIND_NOT = "remind_not";
    private DialogInterface.OnClickListener positiveClickListener;

    public RemindDialog() {
    }

    public static RemindDialog newInstance(String msg, String positiveBt, String negativeBt) {
        RemindDialog dialog = new RemindDialog();
        Bundle bundle = new Bundle();
        bundle.putString(REMIND_MESSAGE, msg);
        bundle.putString(REMIND_SURE, positiveBt);
        bundle.putString(REMIND_NOT, negativeBt);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog reads the field when it
     * builds the buttons.
     */
    public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            msg = bundle.getString(REMIND_MESSAGE);
            positiveBt=bundle.getString(REMIND_SURE);
            negativeBt=bundle.getString(REMIND_NOT);
        }
    }

    /**
     * Relies on onCreate having run first to fill msg and the labels; with no arguments they stay
     * null.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton(this.positiveBt, positiveClickListener)
                    .setNegativeButton(this.negativeBt, null)
                    .create();
    }

    /**
     * Always uses the fixed TAG, so findFragmentByTag("RemindDialog") locates it.
     */
    public void show(FragmentManager manager) {
        super.show(manager, TAG);
    }
}
