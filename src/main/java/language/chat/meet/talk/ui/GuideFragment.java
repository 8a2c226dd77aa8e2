/*
 * Shows one page of an onboarding guide. newInstance packs a layout, an image, title and tip
 * string resource ids, and a last-page flag into the arguments Bundle. onCreateView reads them
 * back, inflates the layout and fills the image and both texts. The skip area on every page, and
 * the start button on the last page only, both call startActivity. startActivity opens the
 * "/ver/login" route through PageRouter and then finishes the host activity.
 */
package language.chat.meet.talk.ui;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.common.arouter.PageRouter;

import language.chat.meet.talk.R;

public class GuideFragment extends Fragment
{

    private static final String LAYOUT = "guidefragmentlayout";
    private static final String IMG_ID = "guidefragmentimage";
    private static final String TIPS = "TIPS";
    private static final String IS_LAST_GUIDE_PAGE = "islastguidepage";
    private static final String TIPS_TITLE = "TIPS_TITLE";
    private int mLayout;
    private int mImageId;
    private int mTips;
    private boolean mIsLastGuidePage;
    private int mTipsTitle;

    /**
     * Values travel in the arguments Bundle rather than constructor fields, because Android keeps
     * fragment arguments when it recreates the fragment.
     */
    public static GuideFragment newInstance(int layout, int imageId, int tipsTitle, int tips, boolean isLastGuidePage)
    {

        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT, layout);
        args.putInt(IMG_ID, imageId);
        args.putInt(TIPS, tips);
        args.putInt(TIPS_TITLE, tipsTitle);
        args.putBoolean(IS_LAST_GUIDE_PAGE, isLastGuidePage);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // Arguments are read here rather than in onCreate, so the fields are set again each time
        // the view is rebuilt.
        Bundle args = getArguments();
        if(args != null)
        {
            mLayout = args.getInt(LAYOUT);
            mImageId = args.getInt(IMG_ID);
            mIsLastGuidePage = args.getBoolean(IS_LAST_GUIDE_PAGE);
            mTips = args.getInt(TIPS);
            mTipsTitle = args.getInt(TIPS_TITLE);
        }

        View view = inflater.inflate(mLayout, container, false);
        // imgStep, tvDescTitle, tvDesc and flTopSkip are used without null checks, so every layout
        // passed in must contain them; only tvStart is checked.
        ImageView mTitle = (ImageView) view.findViewById(R.id.imgStep);
        mTitle.setBackgroundResource(mImageId);
        TextView tvDescTitle = (TextView) view.findViewById(R.id.tvDescTitle);
        tvDescTitle.setText(getResources().getString(mTipsTitle));
        // This id comes from the language.chat.meet R class rather than this package's R.
        TextView mTipsText = (TextView) view.findViewById(language.chat.meet.R.id.tvDesc);
        mTipsText.setText(getResources().getString(mTips));
        TextView tvStart = (TextView) view.findViewById(R.id.tvStart);

        FrameLayout flTopSkip=(FrameLayout) view.findViewById(R.id.flTopSkip);
        flTopSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity();
            }
        });

        if(mIsLastGuidePage)
        {

            if (tvStart != null) {
                tvStart.setVisibility(View.VISIBLE);
                tvStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity();
                    }
                });
            }

        }
        else
        {
            if(tvStart != null)
            {
                // INVISIBLE rather than GONE keeps the button's space, so the layout matches on
                // every page.
                tvStart.setVisibility(View.INVISIBLE);
            }
        }


        return view;
    }

    /**
     * getActivity() is null once the fragment is detached, so a late click does nothing. Finishing
     * the activity keeps the guide out of the back stack behind the login page.
     */
    public void startActivity() {
        if(getActivity() != null)
        {
            PageRouter.INSTANCE.openPage(getActivity(),"/ver/login");
            getActivity().finish();
        }
    }

}
