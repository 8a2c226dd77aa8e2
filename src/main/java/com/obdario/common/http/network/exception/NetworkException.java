/*
 * Maps a Throwable to an ApiException with one of four codes, keeping the throwable's message.
 */
package com.obdario.common.http.network.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class NetworkException {
    /**
     *  未知错误码
     */
    private static final int UNKNOWN = 1000;
    /**
     *  解析错误
     */
    private static final int PARSE_ERROR = 1001;
    /**
     *  网络错误,
     */
    private static final int NETWORK_ERROR = 1002;
    /**
     *  协议错误
     */
    private static final int PROTOCO_ERROR = 1003;


    /**
     * Checks run in order: parse failures give 1001; connect, unknown-host and timeout failures
     * give 1002; ProtocolException gives 1003; anything else gives 1000. A SocketTimeoutException,
     * for example, becomes code 1002.
     */
    public static ApiException exception(Throwable e) {
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and Android parse errors all share one code.
            return new ApiException(PARSE_ERROR,e.getMessage());
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR,e.getMessage());
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR,e.getMessage());
        } else if (e instanceof ProtocolException) {
            return new ApiException(PROTOCO_ERROR,e.getMessage());
        }else {
            return new ApiException(UNKNOWN,e.getMessage());
        }
    }
}
