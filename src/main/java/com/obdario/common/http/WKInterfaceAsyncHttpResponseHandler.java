/*
 * Turns a JSON reply into WKResponseHandler callbacks, choosing by the body's status field: 0 is
 * fresh data, 1 is not modified, and anything else is an error. Fresh bodies are written to the
 * disk cache under the request URL. When requestOnce is set and a cached result was passed in,
 * not-modified, error statuses and transport failures all hand that cached JSON to onSuccess with
 * status 0 and cache true. Otherwise errors reach onFailure with -1.
 */
package com.obdario.common.http;

import com.obdario.common.http.network.handler.JSONResponseHandler;

import org.json.JSONObject;

public class WKInterfaceAsyncHttpResponseHandler extends JSONResponseHandler {
    protected WKDiskCache mCache;
    protected WKResponseHandler mRealResponseHandler;
    private String mUrl;
    private boolean mRequestOnce;
    /**
     * Cached JSON handed back in place of a failed or unchanged reply; used only when mRequestOnce
     * is also set.
     */
    private JSONObject mCacheResult;

    public WKInterfaceAsyncHttpResponseHandler(String url,
                                        WKResponseHandler handler,
                                        WKDiskCache cache, boolean requestOnce, JSONObject cacheResult) {
        mUrl = url;
        mRealResponseHandler = handler;
        mCache = cache;
        mRequestOnce = requestOnce;
        mCacheResult = cacheResult;
    }

    private void postFailureResult(int errNo, String strError) {
        if (mRealResponseHandler != null) {
            mRealResponseHandler.onFailure(errNo, strError);
        }
    }

    private void postSuccessResult(int errNo, JSONObject json, boolean cache) {
        if (mRealResponseHandler != null) {
            mRealResponseHandler.onSuccess(errNo, json, cache);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        L.d("request success : %s", mUrl);
        // A null body ends here with no callback to the real handler.
        if (response == null) {
            return;
        }

        // A body without a status field reads as -1 and takes the error branch; a body of
        // {"status":1} takes the not-modified branch.
        int status = response.optInt("status", -1);
        switch (status) {
            case 1: // not modified
                L.d("request not modified : %s", mUrl);
                if (mCache != null) {
                    mCache.addCacheUrlIndex(mUrl);
                }
                if (mRequestOnce && mCacheResult != null) {
                    postSuccessResult(0, mCacheResult, true); // 因为这里定义为没有修改，所以参数为0
                }
                break;
            case 0: // succ
                L.d("request ok : %s", mUrl);
                if (mCache != null) {
                    // Stores the whole body text as bytes in the platform default charset, keyed
                    // by URL.
                    mCache.put(mUrl, response.toString().getBytes());
                }
                if (mRealResponseHandler != null) {
                    postSuccessResult(status, response, false);
                }
                break;
            case -1: // still error
            default:
                L.d("request error : %s", mUrl);
                if (mRealResponseHandler != null) {
                    if (mRequestOnce && mCacheResult != null) {
                        postSuccessResult(0, mCacheResult, true); // 有错也读缓存，解决没网但有缓存的问题
                    } else {
                        // optString gives an empty string when the body has no error field.
                        postFailureResult(-1, response.optString("error"));
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        // Transport failures report -1 unless requestOnce has a cached result to deliver.
        if (mRequestOnce && mCacheResult != null) {
            postSuccessResult(0, mCacheResult, true);
        } else {
            postFailureResult(-1, error.getMessage());
        }
    }
}
