package com.obdario.common.http.network.handler;

import com.obdario.common.http.network.callback.HttpCallback;

/**
 * The older name of HttpCallback that ObdarioRestClient and its callers use:
 * onSuccess(JSONObject) and onFailure(int, Throwable), on the main thread.
 */
public abstract class JSONResponseHandler implements HttpCallback {
}
