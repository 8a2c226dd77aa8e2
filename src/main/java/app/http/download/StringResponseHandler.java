package app.http.download;

import org.jetbrains.annotations.NotNull;

/**
 * Used to intercept and handle the responses from requests made
 * using {@link WKHttpClient}, with the event methods
 * ({@link #handleStringSuccess(int, Header[], String)}, 
 * {@link #handleStringFailure(int, Header[], String, Throwable)})
 * being called on the UI thread.
 */
public abstract class StringResponseHandler extends AsyncResponseHandler {
    /**
     * Creates new StringResponseHandler, decoding the response bytes
     * using UTF-8 encoding
     */
    public StringResponseHandler() {
        super();
    }

    @Override
    public final void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // A null body, such as the one passed on request-building failures, decodes to "".
        String responseString = decodeString(responseBody, CHARSET_UTF8);
        handleStringSuccess(statusCode, headers, responseString);
    }

    @Override
    public final void handleFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable e) {

        // This is decoded the same way as a success body, so a null error body reaches
        // handleStringFailure as "".
        String responseString = decodeString(errorResponse, CHARSET_UTF8);
        handleStringFailure(statusCode, headers, responseString, e);
    }

    /**
     * Fired when a request returns successfully, override to handle in your own code
     * @param statusCode the status code of the response
     * @param headers the headers of the HTTP response
     * @param responseString the body of the HTTP response from the server
     */
    public abstract void handleStringSuccess(int statusCode, Header[] headers, String responseString);

    /**
     * Fired when a request fails and needs to be handled, override to handle in your own code
     * @param statusCode the status code of the response
     * @param headers the headers of the HTTP response
     * @param responseString the response string, if any
     * @param e the underlying cause of the failure
     */
    public abstract void handleStringFailure(int statusCode, Header[] headers,
            String responseString, Throwable e);

    /**
     * Attempts to encode response bytes as string of set encoding
     *
     * @param charset charset to create string with
     * @param stringBytes response bytes
     * @return String of set encoding or an empty string on failure
     */
    public static String decodeString(@NotNull byte[] stringBytes, String charset) {
        // Any failure, including null bytes or an unknown charset name, returns "" instead of
        // throwing.
        try {
            String decodedString = new String(stringBytes,charset);

            if (decodedString.startsWith(BYTE_ORDER_MARK)) {
                return decodedString.substring(1);
            }
            else {
                return decodedString;
            }

        } catch (Throwable t) {
            return "";
        }
    }
}
