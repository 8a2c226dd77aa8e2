/*
 * Shows a picture-source chooser offering camera, album and an optional delete row, and forwards
 * each tap to a caller-supplied ActionListener before dismissing itself. Callers build it with
 * newInstance, attach a listener with setStatusListener, then show it. onCreateView reads the
 * delete flag from the arguments to decide whether the delete row appears and responds.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import language.chat.meet.talk.R;

/**
 * 修改头像
 */
public class UploadPhotoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key for whether the delete option is offered; newInstance writes it and
     * onCreateView reads it.
     */
    private static final String ARG_DELETE = "is_delete";
    /**
     * Optional; when null, taps still dismiss the dialog but trigger no callback.
     */
    private ActionListener mListener;

    @Override
    public void onClick(View v) {
        // The cancel row (flCancel) matches no case and falls to default, so it only dismisses.
        switch (v.getId()) {
            case R.id.tvHeadCamera:
                if (mListener != null) {
                    mListener.onCamera();
                }
                break;
            case R.id.tvHeadAbulm:
                if (mListener != null) {
                    mListener.onAbulm();
                }
                break;
            case R.id.tvPicDelete:
                if (mListener != null) {
                    mListener.onDelete();
                }
                break;
            default:
                break;
        }

        // Runs after every click, including cancel; the state-loss variant avoids an exception if
        // the host has already saved its state.
        dismissAllowingStateLoss();
    }


    /**
     * onCreateView reads the arguments, so the dialog must be created here rather than with the
     * plain constructor.
     */
    public static UploadPhotoDialog newInstance(boolean isDelete) {
        UploadPhotoDialog fragment = new UploadPhotoDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DELETE, isDelete);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; the listener is a plain field, not an
     * argument, so a recreated fragment starts without one.
     */
    public UploadPhotoDialog setStatusListener(ActionListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public interface ActionListener {
        void onCamera();

        void onAbulm();

        void onDelete();
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removing the title and making the window background transparent leaves only the inflated
        // layout visible.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (null != dialogWindow) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_pic, container, true);

        View tvCamera = root.findViewById(R.id.tvHeadCamera);
        tvCamera.setOnClickListener(this);
        View tvAbulm = root.findViewById(R.id.tvHeadAbulm);
        tvAbulm.setOnClickListener(this);
        View tvDelete = root.findViewById(R.id.tvPicDelete);
        View tvCancel = root.findViewById(R.id.flCancel);
        tvCancel.setOnClickListener(this);
        // When the flag is false, the delete row is hidden and never gets a listener, so onDelete
        // cannot fire.
        if (getArguments().getBoolean(ARG_DELETE)) {
            tvDelete.setOnClickListener(this);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
