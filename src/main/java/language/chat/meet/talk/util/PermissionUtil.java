/*
 * Keeps a list of permissions the app needs and checks them against the runtime grant state. The
 * static initializer fills that list, at present with only external-storage write access.
 * isNecessaryPermissionNotGranted reports which entries are still missing, while
 * checkWriteStoragePermission checks that one permission and, if it is missing, starts the system
 * request dialog.
 */
package language.chat.meet.talk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请工具类
 *
 */
public class PermissionUtil {

    //权限值与名称替换文本的映射表
    public static final Map<String,Integer> PERMISSION_NECESSARY_NAMES = new HashMap<>();

    public static final int PERMISSION_NECESSARY_REQUEST_CODE = 771;

    /**
     * Filled once by the static block when the class loads, so the list is already populated
     * before any method here runs.
     */
    public static final List<String> PERMISSIONS_NECESSARY = new ArrayList<>();

    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 772;

    //检查权限状态
    public static List<String> isNecessaryPermissionNotGranted(Context context) {
        // An empty result means every listed permission is granted.
        List<String> permissionNotGranted = new ArrayList<>();

        for (String permissionNecessary : PERMISSIONS_NECESSARY) {
            if (ContextCompat.checkSelfPermission(context,permissionNecessary)
                    !=PackageManager.PERMISSION_GRANTED){
                permissionNotGranted.add(permissionNecessary);
            }
        }
        return permissionNotGranted;
    }

    //处理权限请求的结果
    public static void processRequestVoicePermissionResult(String permission, int grantResult,
                                                        Activity activity, FragmentManager manager){

    }

    /**
     * Returns true when the permission is already held or when activity is null. Returns false
     * after launching the request, whose answer reaches the activity's onRequestPermissionsResult
     * with request code 772.
     */
    public static boolean checkWriteStoragePermission(Activity activity){
        //检查写入外部存储的权限
        if (null != activity && ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                !=PackageManager.PERMISSION_GRANTED){
            //进行权限申请
            ActivityCompat.requestPermissions(
                    activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE
            );
            return false;
        }
        return true;
    }

    static {
        //写入SD卡的权限
        PERMISSIONS_NECESSARY.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
