// Stand-in for Firebase JobDispatcher's Google Play driver for this build: it would hand jobs to
// Google Play services, which this machine does not have, so it is never available.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver {

    public GooglePlayDriver(Context context) {
    }

    public boolean isAvailable() {
        return false;
    }
}
