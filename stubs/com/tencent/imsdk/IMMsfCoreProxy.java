// Replacement of the Tencent IM SDK for this build: holds the application context given to TIMManager.init.
package com.tencent.imsdk;

import android.content.Context;

public class IMMsfCoreProxy {
    private static final IMMsfCoreProxy INSTANCE = new IMMsfCoreProxy();
    private volatile Context context;

    public static IMMsfCoreProxy get() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /** Set by TIMManager.init (and cleared by TIMManager.reset). */
    public void setContext(Context context) {
        this.context = context;
    }
}
