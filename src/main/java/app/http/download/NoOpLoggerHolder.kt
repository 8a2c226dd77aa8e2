/*
 * Holds one shared AsyncResponseHandler whose success and failure callbacks ignore the status,
 * headers, body and error, for callers that must pass a handler.
 */
package app.http.download

object NoOpLoggerHolder {
    val instance: AsyncResponseHandler = object : AsyncResponseHandler() {
        override fun handleSuccess(
            statusCode: Int,
            headers: Array<Header>?,
            body: ByteArray?
        ) {
        }

        override fun handleFailure(
            statusCode: Int,
            headers: Array<Header>?,
            body: ByteArray?,
            error: Throwable?
        ) {
        }
    }
}
