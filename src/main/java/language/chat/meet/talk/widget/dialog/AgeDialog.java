/*
 * Shows an age picker on a scrolling wheel of the fixed strings "14" through "56". A caller
 * creates it through one of the factories, optionally passing a starting age in the arguments
 * Bundle, then attaches a listener with setListener and shows it. While the user scrolls, each
 * selected row is reported through onAgeChanged. Tapping OK sends the wheel's current value
 * through onAgeConfirmed, tapping Cancel calls onCancel, and either tap then dismisses the dialog.
 * The wheel field is filled in onCreateView and read on OK, so getSelectedAge falls back to a
 * fixed default when no wheel exists yet.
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

import cn.qqtheme.framework.widget.WheelView;

import java.util.Arrays;

import language.chat.meet.R;

public class AgeDialog extends DialogFragment implements View.OnClickListener {

    private static final String AGE_KEY = "BUNDLE_AGE";

    /**
     * Index i holds the age 14 + i, so the 43 entries cover 14 to 56, and a wheel index maps
     * straight into this array.
     */
    private static final String[] AGE_OPTIONS = {"14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
                                                 "24", "25", "26", "27", "28", "29", "30", "31", "32", "33",
                                                 "34", "35", "36", "37", "38", "39", "40", "41", "42", "43",
                                                 "44", "45", "46", "47", "48", "49", "50", "51", "52", "53",
                                                 "54", "55", "56" };

    /**
     * Index 6 is "20"; getSelectedAge returns it when the wheel has not been created.
     */
    public static final String DEFAULT_AGE = AGE_OPTIONS[6];

    private WheelView ageWheel;

    private AgeDialogListener listener;

    public static AgeDialog newInstance() {
        return new AgeDialog();
    }

    /**
     * The age goes into the arguments Bundle so it survives fragment recreation. It is later
     * matched against AGE_OPTIONS by exact string to choose the starting row.
     */
    public static AgeDialog newInstanceWithAge(String age) {
        Bundle args = new Bundle();
        args.putString(AGE_KEY, age);
        AgeDialog fragment = new AgeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after a factory; with no listener set, taps only
     * dismiss.
     */
    public AgeDialog setListener(AgeDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEditAgeCancel:
                if (this.listener != null) {
                    this.listener.onCancel();
                }
                break;

            case R.id.tvEditAgeOk:
                if (this.listener != null) {
                    this.listener.onAgeConfirmed(getSelectedAge());
                }
                break;

            default:
                break;
        }
        // Runs after the listener call for every click, so the listener sees the dialog still
        // attached.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // Color 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_edit_age, container, true);
        ageWheel = rootView.findViewById(R.id.rvEditAge);
        TextView ok = rootView.findViewById(R.id.tvEditAgeOk);
        TextView cancel = rootView.findViewById(R.id.tvEditAgeCancel);
        // init wheel view
        int defaultSelect = 3;
        Bundle args = getArguments();
        if (args != null) {
            String currentAge = args.getString(AGE_KEY, "18");
            defaultSelect = Arrays.asList(AGE_OPTIONS).indexOf(currentAge);
        }
        ageWheel.F(AGE_OPTIONS, defaultSelect);
        ageWheel.setVisibleItemCount(5);
        ageWheel.setTextColor(getResources().getColor(R.color.filter_text_color_normal));
        ageWheel.setTextSize(16f);
        WheelView.DividerConfig divide = new WheelView.DividerConfig();
        divide.c(0.1f);
        divide.b(getResources().getColor(R.color.gry_line));
        divide.a(125);
        divide.g(c.a.a.g.b_2.H(getActivity(), 3.0F));
        ageWheel.setDividerConfig(divide);

        ageWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void a(int index) {
                if (listener != null) {
                    // Turns the wheel index back into its age string, e.g. index 6 reports "20".
                    listener.onAgeChanged(AGE_OPTIONS[index]);
                }
            }
        });

        // init simple listener
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the back key cancel the dialog; that path bypasses onClick, so the listener's
        // onCancel is not called then.
        setCancelable(true);
    }

    private String getSelectedAge() {
        if (ageWheel != null) {
            int index = ageWheel.getSelectedIndex();
            return AGE_OPTIONS[index];
        }
        return DEFAULT_AGE;
    }

    /**
     * Exactly one of onAgeConfirmed and onCancel fires per button tap, while onAgeChanged may fire
     * many times before that.
     */
    public interface AgeDialogListener {

        void onAgeConfirmed(String age);

        void onAgeChanged(String newAge);

        void onCancel();
    }
}
