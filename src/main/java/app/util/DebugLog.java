/*
 * Decides whether to write to Android logcat or show short toasts, based on the static
 * debugEnabled flag and on build details that AppConfig.Region reports. shouldLog is the shared
 * test. Among the log methods, only the logDebug and logError overloads pass their message to Log
 * when that test holds. logThrowable writes every time. The toast methods check only
 * AppConfig.Region.isDebug(), so setDebugEnabled has no effect on them.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugLog {

    /**
     * 默认所有打印日志使用的tag
     */
    public static final String DEFAULT_TAG = "xxnjdlys";

    /**
     * Set through setDebugEnabled or by direct assignment. When true, shouldLog returns true
     * whatever AppConfig.Region reports.
     */
    public static boolean debugEnabled;

    /**
     * The Boolean parameter is unboxed on assignment, so passing null throws NullPointerException.
     */
    public static void setDebugEnabled(Boolean enabled) {
        debugEnabled = enabled;
    }


    /**
     * Any exception thrown while building or showing the toast is swallowed, so callers never see
     * a failure.
     */
    public static void showDebugToast(Context context, String msg) {
        if (AppConfig.Region.isDebug()) {
            try {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                     .show();
            } catch (Exception e) {
                return;
            }
        }
    }

    public static void showToast(Context context, String msg) {
        if (AppConfig.Region.isDebug()) {
            try {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                     .show();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Four conditions are checked in order and the first true one ends the test: the flag, a debug
     * build, a version name containing lowercase "beta" (case-sensitive), or a channel that
     * matches the literal ignoring case.
     */
    private static boolean shouldLog() {
        return debugEnabled || AppConfig.Region.isDebug() || AppConfig.Region.getVersionName()
                                                                                 .contains("beta") || AppConfig.Region
                .getChannel()
                .equalsIgnoreCase("xxnjdlys");
    }

    public static void logTrace(String message) {
        // 仅判断是否需要输出，不写日志
        shouldLog();
    }

    public static void logTrace(String tag, String message) {
        // 仅判断是否需要输出，不写日志
        shouldLog();
    }

    public static void logDebug(String message) {
        if (shouldLog()) {
            Log.d(DEFAULT_TAG, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (shouldLog()) {
            Log.d(tag, message);
        }
    }

    public static void logInfo(String message) {
        // 仅判断是否需要输出，不写日志
        shouldLog();
    }

    public static void logInfo(String tag, String message) {
        // 仅判断是否需要输出，不写日志
        shouldLog();
    }

    public static void logWarning(String message) {
        // 仅判断是否需要输出，不写日志
        shouldLog();
    }

    public static void logWarning(String tag, String message) {
        // 仅判断是否需要输出，不写日志
        shouldLog();
    }

    public static void logError(String message) {
        if (shouldLog()) {
            Log.e(DEFAULT_TAG, message);
        }
    }

    public static void logError(String tag, String message) {
        if (shouldLog()) {
            Log.e(tag, message);
        }
    }

    /**
     * Logs under a fixed tag with an empty message whether or not shouldLog holds, so the
     * throwable's stack trace always reaches logcat at error level.
     */
    public static void logThrowable(Throwable throwable) {
        Log.e("language.chat.meet", "", throwable);
    }

}
