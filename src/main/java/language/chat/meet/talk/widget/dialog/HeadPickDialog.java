/*
 * Asks the user to choose between the album and the camera as the source of an image, reports the
 * choice to a HeadPickListener and then closes. The dialog itself opens neither source; the
 * listener receives only which label was tapped. The listener is optional and is attached by
 * chaining setListener.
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

public class HeadPickDialog extends DialogFragment implements View.OnClickListener {

    private HeadPickListener listener;

    public static HeadPickDialog newInstance() {
        return new HeadPickDialog();
    }

    public HeadPickDialog setListener(HeadPickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the album and camera labels are registered, so these two ids are the only ones that
        // arrive here.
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
        }
        // Dismisses after the callback, so the listener may start another screen while this dialog
        // is still showing.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // Fully transparent background so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_edit_head, container, true);
        TextView album = rootView.findViewById(R.id.tvHeadAbulm);
        TextView camera = rootView.findViewById(R.id.tvHeadCamera);
        album.setOnClickListener(this);
        camera.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the back key close the dialog without either listener method being called.
        setCancelable(true);
    }

    /**
     * Receives which source the user picked; nothing else is passed.
     */
    public interface HeadPickListener {

        void onCameraClick();

        void onAlbumClick();
    }
}
