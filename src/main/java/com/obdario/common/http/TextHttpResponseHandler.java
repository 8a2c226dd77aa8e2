package com.obdario.common.http;

import org.jetbrains.annotations.NotNull;

/**
 * Used to intercept and handle the responses from requests made using {@link
 * WKAsyncHttpClient}, with the body of the response decoded as a UTF-8 string
 * (a leading BOM is removed), which is delivered via {@link
 * #onSuccess(int, Header[], String)} and {@link #onFailure(int, Header[], String, Throwable)}.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Fired when a request returns successfully, override to handle in your own code.
     *
     * @param statusCode   the status code of the response
     * @param headers      return headers, if any
     * @param responseString the body of the HTTP response from the server
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    /**
     * Fired when a request fails and needs to be handled, override to handle in your own code.
     *
     * @param statusCode    the status code of the response
     * @param headers       return headers, if any
     * @param responseString the response body, if any
     * @param throwable     the underlying cause of the failure
     */
    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    /**
     * Decodes the response bytes as a string and forwards them to
     * {@link #onSuccess(int, Header[], String)}.
     * @param statusCode the status code of the response
     * @param headers the headers of the HTTP response
     * @param responseBytes the body of the HTTP response from the server
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        // The method is final, so subclasses only see text. The bytes are always decoded as UTF-8,
        // whatever charset the response declares.
        onSuccess(statusCode, headers, getResponseString(responseBytes, "UTF-8"));
    }

    /**
     * Decodes the response bytes as a string and forwards them to
     * {@link #onFailure(int, Header[], String, Throwable)}.
     *
     * @param statusCode    the status code of the response
     * @param headers       return headers, if any
     * @param responseBytes the response bytes, if any
     * @param throwable     the underlying cause of the failure
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        // Failure bodies are decoded the same way. A missing body arrives as "" rather than null,
        // because getResponseString catches the failure.
        onFailure(statusCode, headers, getResponseString(responseBytes, "UTF-8"), throwable);
    }

    /**
     * This never throws and never returns null. A null array, an unknown charset or any other
     * decoding error all give "".
     */
    public static String getResponseString(@NotNull byte[] stringBytes, String charset) {
        try {
            String toReturn = new String(stringBytes, charset);
            // A UTF-8 BOM decodes to the single char U+FEFF. Only one leading BOM is removed, and
            // only when it is the very first char.
            if (toReturn.startsWith("\ufeff"))
                return toReturn.substring(1);
            else
                return toReturn;
        } catch (Throwable e) {
            return "";
        }
    }
}
