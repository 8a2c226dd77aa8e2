/*
 * Shows an age picker built on a WheelView over the fixed strings "14" to "56" and reports the
 * choice through ActionListener. A caller creates it with newInstance, optionally passing the age
 * to preselect, attaches a listener with setStatusListener and then shows it. onCreateView reads
 * that argument, fills the wheel and wires the two buttons. Each wheel movement reaches onAge; the
 * OK button sends the current wheel item to onOK, Cancel calls onCancel, and both then dismiss.
 * The listener lives only in a field, so an instance rebuilt by the system has none until
 * setStatusListener is called again.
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

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.Arrays;

import language.chat.meet.talk.R;

public class EditAgeDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUNDLE_AGE = "BUNDLE_AGE";
    /**
     * Picker values in order; a wheel index maps straight to an entry here, so index 0 is "14" and
     * index 42 is "56".
     */
    private static final String[] LIST_STRING = new String[]{"14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
            "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44",
            "45", "46", "47", "48", "49", "50", "51", "52", "53", "54", "55", "56"};
    /**
     * Index 6 gives "20"; getSelectedItem returns it when the wheel has not been built yet.
     */
    public static final String DEFAULT_AGE = LIST_STRING[6];

    public interface ActionListener {
        void onOK(String age);

        void onAge(String age);

        void onCancel();
    }

    private WheelView wheelView;
    private ActionListener mListener;

    @Override
    public void onClick(View v) {
        // Clicks from ids other than the two buttons skip both cases but still reach the dismissal
        // below.
        switch (v.getId()) {
            case R.id.tvEditAgeCancel: {
                if (null != mListener) {
                    mListener.onCancel();
                }
            }
            break;
            case R.id.tvEditAgeOk: {
                if (null != mListener) {
                    mListener.onOK(getSelectedItem());
                }
            }
            break;
        }
        // Runs for every click; the state-loss variant still dismisses when the host's state has
        // already been saved.
        dismissAllowingStateLoss();
    }

    private String getSelectedItem() {
        if (wheelView != null) {
            // The index is looked up in LIST_STRING, so the wheel must hold exactly those items in
            // that order, as onCreateView sets up.
            int position = wheelView.getSelectedIndex();
            return LIST_STRING[position];
        }
        return DEFAULT_AGE;
    }

    public static EditAgeDialog newInstance() {
        return new EditAgeDialog();
    }

    public static EditAgeDialog newInstance(String age) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_AGE, age);
        EditAgeDialog dialog = new EditAgeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public EditAgeDialog setStatusListener(ActionListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the back key close the dialog; that route calls no listener method.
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
        View root = inflater.inflate(R.layout.dialog_edit_age, container, true);
        wheelView = root.findViewById(R.id.rvEditAge);
        TextView tvOK = root.findViewById(R.id.tvEditAgeOk);
        TextView tvCancel = root.findViewById(R.id.tvEditAgeCancel);
        // With no arguments the wheel opens at index 3, which is "17".
        int selectedIndex = 3;
        Bundle args = getArguments();
        if (args != null) {
            // A Bundle without the key falls back to "18"; indexOf then gives its position, for
            // example "20" yields 6.
            String age = args.getString(BUNDLE_AGE, "18");
            selectedIndex = Arrays.asList(LIST_STRING).indexOf(age);
        }
        wheelView.setItems(LIST_STRING, selectedIndex);
        wheelView.setVisibleItemCount(5);
        wheelView.setTextColor(getResources().getColor(R.color.filter_text_color_normal));
        wheelView.setTextSize(16f);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setRatio(0.1f);
        config.setColor(getResources().getColor(R.color.gry_line));
        config.setAlpha(125);
        config.setThick(ConvertUtils.toPx(getActivity(), 3));
        wheelView.setDividerConfig(config);
        // Fires on each wheel selection, before any OK press, so onAge sees intermediate values as
        // the user scrolls.
        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                if (null != mListener) {
                    mListener.onAge(LIST_STRING[index]);
                }
            }
        });
        tvOK.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
