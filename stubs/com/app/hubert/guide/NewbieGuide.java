// Stand-in for the NewbieGuide library for this build: NewbieGuide.with(...) starts a Builder whose
// Controller lays the guide pages over the activity's content (see core/Controller).
package com.app.hubert.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
