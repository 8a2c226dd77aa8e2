package com.obdario.common.http.network.handler;

import com.obdario.common.http.network.callback.ApiFailureCallback;

/**
 * A raw call's answer as text, on the main thread.
 */
public abstract class TextResponseHandler implements ApiFailureCallback {

    public abstract void onSuccess(String response);

    @Override
    public void onResponseBody(int statusCode, String body) {
        onSuccess(body);
    }
}
