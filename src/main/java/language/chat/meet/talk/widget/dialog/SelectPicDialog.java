/*
 * Builds a picture chooser dialog offering album, camera and, when requested, delete actions.
 * newInstance stores the delete flag in the arguments, and onCreateView reads it to show or hide
 * the delete row. Every click is forwarded to the registered SelectPicListener, and then the
 * dialog closes itself.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import language.chat.meet.R;

public class SelectPicDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_IS_DELETE = "is_delete";

    /**
     * Use this factory rather than the constructor, because onCreateView reads ARG_IS_DELETE from
     * getArguments() without a null check.
     */
    public static SelectPicDialog newInstance(boolean isDelete) {
        SelectPicDialog d = new SelectPicDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DELETE, isDelete);
        d.setArguments(args);
        return d;
    }

    private SelectPicListener listener;

    public interface SelectPicListener {

        void onAlbumClick();
        void onCameraClick();
        void onDeleteClick();
    }

    /**
     * Returns this so the call can be chained onto newInstance before showing; with no listener
     * set, clicks only dismiss.
     */
    public SelectPicDialog setListener(SelectPicListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHeadAbulm:
                if (listener != null) {
                    listener.onAlbumClick();
                }
                break;
            case R.id.tvHeadCamera:
                if (listener != null) {
                    listener.onCameraClick();
                }
                break;
            case R.id.tvPicDelete:
                if (listener != null) {
                    listener.onDeleteClick();
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including the cancel frame whose id falls to default, so any
        // tap closes the dialog; the state-loss variant does not throw when the host state is
        // already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The window feature is requested here, before the fragment's view becomes the dialog
        // content, since features cannot be requested after content is added; the transparent
        // background lets the layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_pic, container, true);
        view.findViewById(R.id.tvHeadAbulm).setOnClickListener(this);
        view.findViewById(R.id.tvHeadCamera).setOnClickListener(this);
        View tvPicDelete = view.findViewById(R.id.tvPicDelete);
        view.findViewById(R.id.flCancel).setOnClickListener(this);
        // Without the flag the delete row is hidden and gets no click listener, so onDeleteClick
        // can only fire for newInstance(true).
        if (getArguments().getBoolean(ARG_IS_DELETE)) {
            tvPicDelete.setOnClickListener(this);
            tvPicDelete.setVisibility(View.VISIBLE);
        } else {
            tvPicDelete.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the back key cancel the dialog as well as the action rows.
        setCancelable(true);
    }
}
