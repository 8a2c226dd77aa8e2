/*
 * Runs two static checks through ActivityManager. One tests whether the given activity class
 * resolves and is the base of one of up to ten running tasks. The other tests whether a process
 * with the given name is among the running app processes. Both return false when the service is
 * unavailable.
 */
package language.chat.yome.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class TaskUtil {

    /**
     * 判断是否存在当前的 activity
     */
    public static boolean isExsitMianActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        //获取包管理者
        PackageManager pm = context.getPackageManager();
        ComponentName resolveActivity = intent.resolveActivity(pm);
        // No installed component matches the intent, so it cannot be running.
        if (resolveActivity == null) {
            return false;
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Asks for at most ten tasks; since Android 5.0 this list is limited to the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo info : tasks) {
            // Only the task's root activity counts; the activity sitting on top of another root is
            // not matched.
            if (info.baseActivity.equals(resolveActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某个进程是否在运行
     */
    public static boolean isProessRunning(Context context, String processName) {
        //获得activityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        //遍历正在运行的进程
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // An exact, case-sensitive name comparison, so a process with a suffix such as
            // ":remote" needs its full name.
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

}
