/*
 * Maps the "status" field of the server's JSON onto a JsonCallback and keeps the disk cache in
 * step with it. A success status stores the body under key and reports it as fresh. A not-modified
 * status re-indexes the stored file and replays cachedJson in cache mode. Any other status, or a
 * transport failure, falls back to cachedJson in cache mode and otherwise reports an error.
 */
package app.http.download;

import com.obdario.common.http.network.callback.HttpCallback;

import org.json.JSONObject;

public class JsonResponseHandler implements HttpCallback {

    protected DiskCache cache;
    protected JsonCallback callback;
    private String key;
    /**
     * JSON read from disk before the request was sent; it may be null.
     */
    private JSONObject cachedJson;
    /**
     * When true, cachedJson replaces error and not-modified outcomes as a success flagged as from
     * cache.
     */
    private boolean fromCache;

    public JsonResponseHandler(String key, JsonCallback callback, DiskCache cache,
                               boolean fromCache, JSONObject cachedJson) {
        this.key = key;
        this.callback = callback;
        this.cache = cache;
        this.fromCache = fromCache;
        this.cachedJson = cachedJson;
    }

    private void callFailure(int status, String error) {
        if (callback != null) {
            callback.onError(status, error);
        }
    }

    private void callSuccess(int status, JSONObject json, boolean fromCache) {
        if (callback != null) {
            callback.onSuccess(status, json, fromCache);
        }
    }

    @Override
    public void onFailure(int code, Throwable error) {
        // Every transport failure is reported as STATUS_ERROR, and the HTTP code is dropped. The
        // error text may be null. When fromCache is true and a cached result exists, that result is
        // delivered as a success instead.
        if (fromCache && cachedJson != null) {
            callSuccess(WKHttpClient.STATUS_SUCCESS, cachedJson, true);
        } else {
            callFailure(WKHttpClient.STATUS_ERROR, error.getMessage());
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        WkLogger.debug("request success : %s", key);
        // A null body produces no callback at all.
        if (data == null) {
            return;
        }
        // A missing status field counts as an error, so the default branch handles it.
        int retStatus = data.optInt(WKHttpClient.KEY_STATUS, WKHttpClient.STATUS_ERROR);
        switch (retStatus) {
            default:
                WkLogger.debug("request error : %s", key);
                if (callback != null) {
                    if (fromCache && cachedJson != null) {
                        callSuccess(WKHttpClient.STATUS_SUCCESS, cachedJson, true);
                    } else {
                        callFailure(WKHttpClient.STATUS_ERROR, data.optString(WKHttpClient.KEY_ERROR));
                    }
                }
                break;
            case WKHttpClient.STATUS_SUCCESS:
                WkLogger.debug("request ok : %s", key);
                if (cache != null) {
                    // The object is stored as its JSON text, which the request task parses back on
                    // its next run.
                    cache.writeBytes(key, data.toString().getBytes());
                }
                if (callback != null) {
                    callSuccess(retStatus, data, false);
                }
                break;
            case WKHttpClient.STATUS_NOT_MODIFIED:
                WkLogger.debug("request not modified : %s", key);
                /**
                 * 虽说没有变更，但缓存的index列表很可能已经没有了，通知一下
                 */
                if (cache != null) {
                    cache.restoreIndex(key);
                }
                // Outside cache mode, or with no cached object, a not-modified answer produces no
                // callback.
                if (fromCache && cachedJson != null) {
                    callSuccess(WKHttpClient.STATUS_SUCCESS, cachedJson, true);
                }
                break;
        }
    }
}
