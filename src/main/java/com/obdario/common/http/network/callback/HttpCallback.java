package com.obdario.common.http.network.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A raw call's answer as JSON (the whole envelope, e.g. {status:{code,msg}, data}), on the main
 * thread. A body that is not a JSON object reaches onFailure with the JSONException.
 */
public interface HttpCallback extends ApiFailureCallback {

    void onSuccess(JSONObject response);

    @Override
    default void onResponseBody(int statusCode, String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            onFailure(statusCode, e);
            return;
        }
        onSuccess(json);
    }
}
