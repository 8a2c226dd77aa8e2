package app.util

import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions through the common [com.obdario.common.utils.PermissionWrapper]:
 * a refusal toasts [PermissionRequest.refusedToast] and reports onDenied; a refusal for good opens
 * the settings dialog and reports onDeniedForever; onGranted once every permission is granted.
 */
class PermissionWrapper(activity: FragmentActivity) {

    private val wrapper = com.obdario.common.utils.PermissionWrapper(activity)

    class PermissionRequest(
        val refusedToast: String,
        val dialogTitle: String,
        val dialogDesc: String,
        val callback: PermissionCallback
    )

    interface PermissionCallback {
        fun onGranted()
        fun onDenied(permission: String)
        fun onDeniedForever(permission: String)
    }

    fun requestPermissions(request: PermissionRequest, vararg permissions: String) {
        val data = com.obdario.common.utils.PermissionWrapper.P(
            request.refusedToast, request.dialogTitle, request.dialogDesc,
            object : com.obdario.common.utils.PermissionWrapper.Listener {
                override fun onRefused(permissionName: String) = request.callback.onDenied(permissionName)
                override fun onGoSetting(permissionName: String) = request.callback.onDeniedForever(permissionName)
                override fun onGranted() = request.callback.onGranted()
            })
        wrapper.requestEach(data, *permissions)
    }
}
