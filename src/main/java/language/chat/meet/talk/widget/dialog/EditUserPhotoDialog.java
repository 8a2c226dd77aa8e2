/*
 * Offers two photo sources and forwards the chosen one to ActionListener as onAbulm or onCamera
 * before dismissing. newInstance takes no arguments, setStatusListener stores the callback in a
 * plain field, and onCreateView wires both labels of the inflated layout to onClick. Back-key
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

public class EditUserPhotoDialog extends DialogFragment implements View.OnClickListener {
    public interface ActionListener{
        void onAbulm();
        void onCamera();
    }

    private ActionListener mListener;
    @Override
    public void onClick(View v) {
        // Only the two label ids notify the listener, but the dismissal after the switch runs for
        // any click.
        switch (v.getId()){
            case R.id.tvHeadAbulm:
                if(null != mListener){
                    mListener.onAbulm();
                }
                break;
            case R.id.tvHeadCamera:
                if(null != mListener){
                    mListener.onCamera();
                }
                break;
        }
        dismissAllowingStateLoss();
    }

    public static EditUserPhotoDialog newInstance() {
        EditUserPhotoDialog dialog = new EditUserPhotoDialog();
        return dialog;
    }

    /**
     * Returns this so the call can be chained onto newInstance; the listener is not saved in
     * arguments, so a system-recreated dialog starts without one.
     */
    public EditUserPhotoDialog setStatusListener(ActionListener listener) {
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
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_edit_head, container, true);

        TextView tvHeadAbulm = root.findViewById(R.id.tvHeadAbulm);
        tvHeadAbulm.setOnClickListener(this);

        TextView tvHeadCamera = root.findViewById(R.id.tvHeadCamera);
        tvHeadCamera.setOnClickListener(this);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
