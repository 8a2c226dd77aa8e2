package com.obdario.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Gets a picture for an activity: from the album (the picked image is copied into the app's cache)
 * or from the camera (its thumbnail is compressed into a JPEG in the cache); the listener gets the
 * file's path, and whether the file was compressed here. The activity passes its
 * onActivityResult on to [onActivityResult].
 */
class SelectPicHelper(private val activity: Activity, private val listener: IPicSelectListener) {

    interface IPicSelectListener {
        fun onStart()
        fun onError(e: Throwable?)
        fun onSuccess(filePath: String, isZip: Boolean)
    }

    fun choiceFromAlbum() {
        launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM)
    }

    fun startCamera() {
        launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    private fun launch(intent: Intent, requestCode: Int) {
        listener.onStart()
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            listener.onError(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) return
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onError(null)
            return
        }
        try {
            if (requestCode == REQUEST_ALBUM) {
                val uri = data.data ?: throw IllegalStateException("no picture picked")
                val file = File(activity.cacheDir, "pic_${System.currentTimeMillis()}")
                val input = activity.contentResolver.openInputStream(uri) ?: throw IllegalStateException("cannot read $uri")
                input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
                listener.onSuccess(file.absolutePath, false)
            } else {
                val bitmap = data.extras?.get("data") as? Bitmap ?: throw IllegalStateException("no picture taken")
                val file = File(activity.cacheDir, "pic_${System.currentTimeMillis()}.jpg")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                listener.onSuccess(file.absolutePath, true)
            }
        } catch (e: Exception) {
            listener.onError(e)
        }
    }

    companion object {
        const val REQUEST_ALBUM = 0x3201
        const val REQUEST_CAMERA = 0x3202
    }
}
