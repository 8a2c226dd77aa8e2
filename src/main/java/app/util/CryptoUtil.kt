package app.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the values the app hands to its own web pages in their address (the user id): AES with
 * the web pages' key, as URL-safe Base64.
 */
class CryptoUtil private constructor() {

    fun encrypt(data: ByteArray): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(data), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    companion object {
        private const val KEY = "YOUR_H5_AES_KEY!"
        private val INSTANCE = CryptoUtil()

        @JvmStatic
        fun getInstance(): CryptoUtil = INSTANCE
    }
}
