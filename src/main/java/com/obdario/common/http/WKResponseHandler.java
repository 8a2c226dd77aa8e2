/*
 * Final callback target: onSuccess gets status, JSON and a from-cache flag; onFailure gets a
 * message.
 */
package com.obdario.common.http;

import org.json.JSONObject;

public abstract class WKResponseHandler {
    public void onStart() {
    }

    public abstract void onSuccess(int status, JSONObject response, boolean cache);

    public abstract void onFailure(int status, String message);
}
