/*
 * Callback for JSON requests: start hook, error code and text, or object with cache flag.
 */
package app.http.download;

import org.json.JSONObject;

public abstract class JsonCallback {

    public void onStart() {

    }

    public abstract void onError(int code, String error);

    public abstract void onSuccess(int originStatus, JSONObject data, boolean fromCache);
}
