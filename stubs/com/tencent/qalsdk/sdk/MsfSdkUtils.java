// Replacement of the Tencent IM SDK for this build: tells whether this process is the app's main process (its name is the package name;
// a process whose name can't be read counts as the main one).
package com.tencent.qalsdk.sdk;

import android.app.Application;
import android.content.Context;

public class MsfSdkUtils {
    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        return name == null || context == null || name.equals(context.getPackageName());
    }
}
