package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream

/**
 * Gets a picture for a fragment: from the album (a picked image is copied into the app's cache) or
 * from the camera (its picture is saved into the cache); the listener gets the file's path. The
 * fragment passes its onActivityResult on to [onActivityResult].
 */
class PicSelectHelper(private val fragment: Fragment, private val listener: PicSelectListener) {

    interface PicSelectListener {
        fun onStart()
        fun onPhotoSelected(path: String, isCamera: Boolean)
        fun onSelectError(throwable: Throwable?)
    }

    fun pickFromAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        launch(intent, REQUEST_ALBUM)
    }

    fun takePhoto() {
        launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    private fun launch(intent: Intent, requestCode: Int) {
        listener.onStart()
        try {
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            listener.onSelectError(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) return
        if (resultCode != Activity.RESULT_OK || data == null) {
            // a cancelled pick or photo still ends the listener's wait
            listener.onSelectError(null)
            return
        }
        val context = fragment.context ?: return
        try {
            val file = File(context.cacheDir, "pic_${System.currentTimeMillis()}.png")
            if (requestCode == REQUEST_ALBUM) {
                val uri = data.data ?: throw IllegalStateException("no picture picked")
                val input = context.contentResolver.openInputStream(uri) ?: throw IllegalStateException("cannot read $uri")
                input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
                listener.onPhotoSelected(file.absolutePath, false)
            } else {
                val bitmap = data.extras?.get("data") as? Bitmap ?: throw IllegalStateException("no picture taken")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                listener.onPhotoSelected(file.absolutePath, true)
            }
        } catch (e: Exception) {
            listener.onSelectError(e)
        }
    }

    companion object {
        const val REQUEST_ALBUM = 0x3101
        const val REQUEST_CAMERA = 0x3102
    }
}
