/*
 * Unpacks a zip response body straight to disk. extractBody writes only the first archive entry
 * into destFile and, when calculateMD5 is set, hashes it on the way and stores the hex MD5 in
 * fileMD5. handleSuccess hands destFile and fileMD5 to onFileReady, and handleFailure forwards to
 * onError.
 */
package app.http.download

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream
import okhttp3.Response
import okio.HashingSource
import okio.Okio
import okio.Source

/**
 * Handles a response whose body is a zip archive. The first entry of the archive is written
 * to [destFile]. When [calculateMD5] is set, the MD5 of that entry is computed as well.
 */
abstract class ZipFileResponseHandler(val destFile: File, calculateMd5: Boolean) : AsyncResponseHandler() {

    val calculateMD5: Boolean = calculateMd5

    var fileMD5: String? = null

    @Throws(IOException::class)
    protected override fun extractBody(response: Response): ByteArray {
        // Opening the sink creates or truncates destFile before any body is read, so a null body
        // leaves an empty file and fileMD5 unchanged.
        val sinkFile = Okio.buffer(Okio.sink(destFile))
        try {
        response.body()?.source()?.let {
            val zis = ZipInputStream(it.inputStream())
            try {
            // Moves to the first entry; later entries are never read.
            zis.nextEntry
            val source: Source
            if (calculateMD5)
                source = HashingSource.md5(Okio.source(zis))
            else
                source = Okio.source(zis)

            sinkFile.writeAll(source)
            (source as? HashingSource)?.let {
                // The digest covers the unpacked entry bytes, not the compressed download.
                fileMD5 = it.hash().hex()
            }

            sinkFile.close()
            source.close()
            } finally {
                zis.close()
            }
        }
        } finally {
            sinkFile.close()
        }
        // The body already went to destFile, so an empty array is returned in its place.
        return ByteArray(0)
    }

    abstract fun onFileReady(file: File, md5: String?)

    abstract fun onError(statusCode: Int, error: Throwable?)

    override fun handleSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        onFileReady(destFile, fileMD5)
    }

    override fun handleFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        onError(statusCode, error)
    }

}
