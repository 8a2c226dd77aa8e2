/*
 * Shows a profile card for one person passed as a PersonBean, with photo, name, age and gender
 * badge, native and up to two target languages, and label tags. newInstance parcels the bean into
 * the arguments, and onCreateView unpacks it and fills the inflated layout. Languages are read
 * either from JSON strings or from typed bean fields, and flags set along the way decide which
 * sections stay visible. Left and right clicks go to a UserInfoListener before the dialog
 * dismisses. It extends the platform android.app.DialogFragment, so it is shown through the
 * framework fragment manager.
 */
package language.chat.meet.talk.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obdario.common.model.Label;
import com.obdario.common.model.LanguageBean;
import com.obdario.common.model.PersonBean;
import com.obdario.common.weiget.flowlayout.FlowLayout;
import com.obdario.common.weiget.flowlayout.TagAdapter;
import com.obdario.common.weiget.flowlayout.TagFlowLayout;

import app.util.DrawableUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

import language.chat.meet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for the parceled person; the SEX_ codes are the strings getSex() is matched
     * against.
     */
    private static final String ARG_PERSON_INFO = "BUNDLE_PERSON_INFO";
    private static final String SEX_MALE = "1";
    private static final String SEX_FEMALE = "2";
    private static final String SEX_OTHER = "3";


    public static UserInfoDialog newInstance(PersonBean personBean) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PERSON_INFO, personBean);
        UserInfoDialog d = new UserInfoDialog();
        d.setArguments(args);
        return d;
    }

    private UserInfoListener listener;

    public interface UserInfoListener {

        void onLeftClick();

        void onRightClick();
    }

    /**
     * Returns this so the listener can be chained onto newInstance; with no listener, clicks only
     * dismiss.
     */
    public UserInfoDialog setListener(UserInfoListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id to the listener; any other id goes straight to the dismissal below.
        switch (v.getId()) {
            case R.id.tvLeft:
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.tvRight:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            default:
                break;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Requested before the fragment's view becomes the dialog content, since window features
        // cannot be added afterwards; the transparent background lets the card's shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_info, container, true);
        // All three start false and only decide visibility at the end: the language block needs
        // both language flags, and the gender/age badge needs hasAge.
        boolean hasNativeLan = false;
        boolean hasTargetLan = false;
        boolean hasAge = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            PersonBean result = bundle.getParcelable(ARG_PERSON_INFO);
            // With no person the layout is returned with its default contents and no section is
            // toggled.
            if (result == null) {
                return view;
            }

            ImageView ivUserHead = view.findViewById(R.id.ivUserHead);
            TextView tvName = view.findViewById(R.id.tv_chat_user_name);
            ImageView ivGender = view.findViewById(R.id.iv_chat_user_gender);
            TextView tvAge = view.findViewById(R.id.tv_chat_user_age);
            TextView tvNativeLanKey = view.findViewById(R.id.tvNativeLanTitle);
            TextView tvNativeLanValue = view.findViewById(R.id.tvNativeLanDesc);
            TextView tvTagLanKey = view.findViewById(R.id.tvTgtLanTitle);
            TextView tvTagLanValue = view.findViewById(R.id.tvTgtLanDesc);
            TextView tvTagLanKey1 = view.findViewById(R.id.tvTgtLanTitle1);
            TextView tvTagLanValue1 = view.findViewById(R.id.tvTgtLanDesc1);
            LinearLayout llNaLanRoot = view.findViewById(R.id.llNaTRoot);
            LinearLayout llGaA = view.findViewById(R.id.llGaA);

            String native_str = result.getNative();
            String target_str = result.getTargetStr();
            tvName.setText(result.getShowName());
            //show native and target language
            if (!TextUtils.isEmpty(native_str) && !TextUtils.isEmpty(target_str)) {
                try {
                    //parse to json
                    JSONObject nativeJson = new JSONObject(native_str);
                    LanguageBean nativeLanguage = new LanguageBean(nativeJson);
                    hasNativeLan = true;
                    tvNativeLanKey.setText(nativeLanguage.getKey());
                    tvNativeLanValue.setText(nativeLanguage.getLanguage());
                } catch (Exception e) {
                    //native maybe is string
                    tvNativeLanKey.setText(native_str);
                    // A native string that is not a JSON object is shown as the key, and the value
                    // comes from the typed native bean; if that bean is null, hasNativeLan stays
                    // false and the block is hidden.
                    LanguageBean languageBean = result.getNativeLanguage();
                    if (languageBean == null) {
                        hasNativeLan = false;
                    } else {
                        hasNativeLan = true;
                        tvNativeLanValue.setText(languageBean.getLanguage());
                    }
                }
                try {
                    // If target_str is not a JSON array, the JSONException handler clears
                    // hasTargetLan, which hides the whole language block even when the native
                    // language was found.
                    JSONArray mJsonarray = new JSONArray(target_str);
                    // Only one or two targets are shown. Three or more entries show the first two,
                    // as the bean path does. An empty array sets hasTargetLan false and hides the
                    // block.
                    if (mJsonarray.length() > 0) {
                        switch (Math.min(mJsonarray.length(), 2)) {
                            case 1:
                                // A String element sets only the key view, and a JSONObject sets
                                // key and value; any other element type leaves both views at their
                                // layout text but still counts as a target, so ["en"] shows key
                                // "en" with the value unchanged.
                                Object obj = mJsonarray.get(0);
                                if (obj instanceof String) {
                                    tvTagLanKey.setText((String) obj);
                                }
                                if (obj instanceof JSONObject) {
                                    LanguageBean language = new LanguageBean((JSONObject) obj);
                                    tvTagLanKey.setText(language.getKey());
                                    tvTagLanValue.setText(language.getLanguage());
                                }
                                hasTargetLan = true;
                                break;
                            case 2:
                                Object obj1 = mJsonarray.get(0);
                                if (obj1 instanceof String) {
                                    tvTagLanKey.setText((String) obj1);
                                }
                                if (obj1 instanceof JSONObject) {
                                    LanguageBean language = new LanguageBean((JSONObject) obj1);
                                    tvTagLanKey.setText(language.getKey());
                                    tvTagLanValue.setText(language.getLanguage());
                                }
                                // The second entry fills the second key/value pair in the same
                                // way.
                                Object obj2 = mJsonarray.get(1);
                                if (obj2 instanceof String) {
                                    tvTagLanKey1.setText((String) obj2);
                                }
                                if (obj2 instanceof JSONObject) {
                                    LanguageBean language2 = new LanguageBean((JSONObject) obj2);
                                    tvTagLanKey1.setText(language2.getKey());
                                    tvTagLanValue1.setText(language2.getLanguage());
                                }
                                hasTargetLan = true;
                                break;
                            default:
                                hasTargetLan = false;
                                break;
                        }
                    } else {
                        hasTargetLan = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hasTargetLan = false;
                }
            } else {
                if (result.getNativeLanguage() != null) {
                    hasNativeLan = true;
                    tvNativeLanKey.setText(result.getNativeLanguage().getKey());
                    tvNativeLanValue.setText(result.getNativeLanguage().getLanguage());
                } else {
                    hasNativeLan = false;
                }
                if (result.getTargetLanguages() != null && result.getTargetLanguages().size() > 0) {
                    hasTargetLan = true;
                    // Parallel arrays pair each key view with its value view, so index i writes
                    // the i-th target into slot i.
                    TextView[] tvTagLan = {tvTagLanKey, tvTagLanKey1};
                    TextView[] tvTagLanValues = {tvTagLanValue, tvTagLanValue1};

                    // The i <= 1 bound keeps writes inside the two slots: with three beans i runs
                    // 0 then 1 and the third is ignored.
                    for (int i = 0; (i < result.getTargetLanguages().size()) && i <= 1; i++) {
                        LanguageBean languageBean = result.getTargetLanguages().get(i);
                        tvTagLan[i].setText(languageBean.getKey());
                        tvTagLanValues[i].setText(languageBean.getLanguage());
                    }
                } else {
                    hasTargetLan = false;
                }
            }

            // Both languages are required, so a user with a native language but no target shows no
            // language block at all.
            if (hasNativeLan && hasTargetLan) {
                llNaLanRoot.setVisibility(View.VISIBLE);
            } else {
                llNaLanRoot.setVisibility(View.GONE);
            }

            // Rounds only the top corners with radius 8 and no margin; the same color resource
            // serves as placeholder and error image, and both original and transformed images are
            // disk-cached.
            Glide.with(getActivity())
                    .load(result.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.text_des)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.TOP)))
                    .error(R.color.text_des)
                    .into(ivUserHead);

            if (!TextUtils.isEmpty(result.getAge())) {
                hasAge = true;
                tvAge.setVisibility(View.VISIBLE);
                tvAge.setText(result.getAge());
            } else {
                hasAge = false;
                tvAge.setVisibility(View.GONE);
            }
            // getSex() must be non-null, since switching on a null String throws
            // NullPointerException. Codes 1 and 2 force hasAge true, so the badge shows with just
            // the gender icon even when the age is empty; code 3 and unknown codes hide the icon
            // and leave hasAge to the age check, so sex "3" with an empty age hides the badge.
            switch (result.getSex()) {
                case SEX_MALE:
                    hasAge = true;
                    ivGender.setVisibility(View.VISIBLE);
                    ivGender.setImageResource(R.drawable.icon_male_white);
                    llGaA.setBackgroundResource(R.drawable.male_age_round_bg);
                    break;
                case SEX_FEMALE:
                    hasAge = true;
                    ivGender.setVisibility(View.VISIBLE);
                    ivGender.setImageResource(R.drawable.icon_female_white);
                    llGaA.setBackgroundResource(R.drawable.female_age_round_bg);
                    break;
                case SEX_OTHER:
                    ivGender.setVisibility(View.GONE);
                    llGaA.setBackgroundResource(R.drawable.other_age_round_bg);
                    break;
                // Unknown codes fall back to the male background.
                default:
                    ivGender.setVisibility(View.GONE);
                    llGaA.setBackgroundResource(R.drawable.male_age_round_bg);
                    break;
            }
            if (hasAge) {
                llGaA.setVisibility(View.VISIBLE);
            } else {
                llGaA.setVisibility(View.GONE);
            }

            TagFlowLayout mFlowLayout = view.findViewById(R.id.rl_chat_user_label);
            View bottomHolder = view.findViewById(R.id.bottomHolder);
            List<Label> labels = result.getLabels();
            // getLabels() must be non-null here. When there are labels the flow layout replaces
            // the bottom spacer; when there are none the spacer shows instead.
            if (labels.size() > 0) {
                bottomHolder.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.VISIBLE);
                TagAdapter mLabelAdapter = new TagAdapter<Label>(labels) {

                    @Override
                    public View getView(FlowLayout parent, int position, Label label) {
                        // The parent is passed only for layout parameters; attachToRoot false
                        // leaves adding the view to the flow layout.
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.chat_user_info_label, mFlowLayout, false);
                        TextView tvLabel = view.findViewById(R.id.tv_stranger_label);
                        tvLabel.setText(label.getTag());
                        // Text color is fixed for every tag, while the background is built from
                        // each label's own color value.
                        tvLabel.setTextColor(getResources().getColor(R.color.label_text));
                        tvLabel.setBackground(DrawableUtil.createBackground(getActivity(), label.getColor()));
                        return view;
                    }
                };
                mFlowLayout.setAdapter(mLabelAdapter);
            } else {
                mFlowLayout.setVisibility(View.GONE);
                bottomHolder.setVisibility(View.VISIBLE);
            }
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
        // Lets the back key cancel the card as well as the action views.
        setCancelable(true);
    }
}
