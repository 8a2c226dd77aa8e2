/*
 * Streams a zip archive from an HTTP response straight to disk and writes its first entry into
 * destFile, optionally computing an MD5 digest on the way. getResponseData does the writing and
 * stores the hex digest in fileMD5. The success callback then hands destFile and fileMD5 to the
 * abstract onSuccess, while failures reach subclasses as just the status code and error.
 */
package com.obdario.common.http

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

import okhttp3.Response

import okio.HashingSource
import okio.Okio

abstract class ZipToFileHttpResponseHandler(val destFile: File, val calculateMD5:Boolean) : AsyncHttpResponseHandler() {

    /**
     * Stays null unless calculateMD5 is true and the response had a body.
     */
    var fileMD5:String? = null

    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        onSuccess(destFile, fileMD5)
    }

    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        onFailure(statusCode, error)
    }

    @Throws(IOException::class)
    override fun getResponseData(response: Response): ByteArray {
        val sink = Okio.buffer(Okio.sink(destFile))
        sink.use { _ ->
        response.body()?.source()?.also {
            ZipInputStream(it.inputStream()).use { zis ->
                // only the first entry of the archive is extracted
                zis.nextEntry
                    val source = if (calculateMD5) HashingSource.md5(Okio.source(zis)) else Okio.source(zis)
                    sink.writeAll(source)//read zip file and save
                    if (calculateMD5 && source is HashingSource) fileMD5 = source.hash().hex()
            sink.close()
            source.close()
            }
        }
        }
        // An empty array is returned because the data already sits in destFile rather than in
        // memory.
        return ByteArray(0)
    }

    abstract fun onSuccess(file: File, md5:String?)
    abstract fun onFailure(statusCode: Int, error: Throwable?)
}
