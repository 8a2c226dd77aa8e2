/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to the
 * Listener carried in P. Each emitted result is recorded in a per-request map keyed by permission
 * name, and onGranted fires once every entry is true. On a refusal, the wrapper either shows
 * refusedToast and calls onRefused, or opens a dialog leading to the app's settings page and calls
 * onGoSetting.
 */
package com.obdario.common.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AlertDialog
import android.widget.Toast

import com.obdario.common.R
import com.tbruyelle.rxpermissions2.RxPermissions

class PermissionWrapper(activity: FragmentActivity) {
  var mRxPermission: RxPermissions = RxPermissions(activity)
  var mActivity: FragmentActivity = activity

  @SuppressLint("CheckResult")
  fun requestEach(data: P, vararg permissions: String) {
    // Every requested permission starts as false, so checkAllPermission stays false until each one
    // has been granted in this request.
    val permissionMap = HashMap<String, Boolean>()
    for (s in permissions) {
      permissionMap[s] = false
    }
    val checkAllPermission = {
      var granted = true
      for (k in permissionMap.keys) {
        if (!permissionMap[k]!!) {
          granted = false
          break
        }
      }
      granted
    }

    // Only the first refusal in this request is reported to the listener
    var showLater = false
    mRxPermission.requestEach(*permissions)
        .subscribe { permission ->
          if (permission.granted) {
            permissionMap[permission.name] = permission.granted
            // With permissions A and B, granting A leaves B false and nothing fires; granting B
            // then makes every entry true and onGranted is called. A denial keeps its entry false
            // and blocks onGranted.
            if (checkAllPermission()) {
              data.listener.onGranted()
            }
          } else {
            permissionMap[permission.name] = false
            if (!showLater) {
              // No rationale after a denial usually means the user chose not to be asked again, so
              // only the settings screen can still grant it.
              if (permission.shouldShowRequestPermissionRationale) {
                Toast.makeText(mActivity, data.refusedToast, Toast.LENGTH_SHORT).show()
                data.listener.onRefused(permission.name)
              } else {
                openSetDialog()
                data.listener.onGoSetting(permission.name)
              }
              showLater = true
            }
          }
        }
  }

  private fun openSetDialog() {
    if (mActivity != null) {
      val builder = AlertDialog.Builder(mActivity)
      builder.setMessage(mActivity.getString(R.string.set_by_hand))
      builder.setPositiveButton("OK") { _, _ ->
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI targets this app's own details page.
        val uri = Uri.parse("package:${mActivity.packageName}")
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mActivity.startActivity(intent)
      }
      builder.setNegativeButton("CANCEL", null)
      builder.setCancelable(false)
      builder.show()
    }
  }

  data class P(var refusedToast: String,
               var dialogTitle: String,
               var dialogDesc: String,
               var listener: Listener)

  interface Listener {
    fun onRefused(permissionName: String)
    fun onGoSetting(permissionName: String)
    fun onGranted()
  }
}
