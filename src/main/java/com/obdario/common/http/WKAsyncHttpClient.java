/*
 * Sends HTTP requests through one OkHttp client held by a lazily created singleton, which init
 * must configure before any request method runs, or those methods throw. The plain calls (head,
 * get, post, download) build an OkHttp Request and enqueue it with the caller's handler as its
 * callback, and any exception while building or enqueuing becomes a 404 failure posted to that
 * handler. The request path first runs a background task that reads a stored JSON reply from the
 * disk cache and hands it to the handler. It then calls the network with the cached hash as a
 * query parameter. Every outgoing request passes the user-agent interceptor, which reads the
 * current user agent field when the request is sent.
 */
package com.obdario.common.http;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网络层框架类
 */
public class WKAsyncHttpClient {

    public static final int STATUS_NOT_MODIFIED = 1;

    /**
     * Value of the status field that marks a cached JSON reply as usable in onPostExecute; any
     * other value, or a missing field, skips the cached callback.
     */
    public static final int STATUS_OK = 0;

    public static final String KEY_STATUS = "status";

    public static final String KEY_ERROR = "error";

    /**
     * Used both as the JSON field read from the cached reply and as the query parameter name sent
     * with the network request.
     */
    public static final String KEY_HASH = "hash";

    public static final int STATUS_ERROR_PARSE_JSON_EROR = -2;

    /**
     * Code passed to onFailure when the URL is empty or the request cannot be built.
     */
    public static final int STATUS_ERROR_UNKOWN = -1;

    public static final String TAG = "WKHttpClient";

    public static final String WKASYNC_HTTP_UA = "wk/ykandroid";

    /**
     * Size limit for the OkHttp cache: 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long OK_HTTP_CACHE_MAX_SIZE = 10 * 1024 * 1024;

    private static final String ERROR_NOT_INIT = "WKHttpClient must be initialized before using";

    private static final String ERROR_INIT_WITH_NULL_PARAMETERS = "WKHttpClient can not be initialized with null parameters";

    private static final String WARNING_RE_INIT_CONFIG = "Try to initialize WKHttpClient which had already been initialized before.";



    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile WKAsyncHttpClient sInstance;

    /**
     * Read by the interceptor on each request, so a new value applies to requests sent after it is
     * set.
     */
    private String mUserAgent;

    private OkHttpClient mOkHttpClient;

    private Cache mHttpCache;

    /**
     * Null when init got no cache directory; the methods in this class check for null before using
     * it.
     */
    private WKDiskCache mDiskCache;

    /**
     * Shared executor that moves work onto the main looper.
     */
    public final static Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();

    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both saw null from creating two instances.
     */
    public static WKAsyncHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (WKAsyncHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new WKAsyncHttpClient();
                }
            }
        }
        return sInstance;
    }

    protected WKAsyncHttpClient() {
    }

    /**
     * Only the first call configures the client. Later calls log a warning and keep the existing
     * client and caches. With a null cache, neither the HTTP cache nor the disk cache exists, and
     * OkHttp runs without caching. The HTTP cache uses its own subdirectory of the given directory.
     */
    public synchronized void init(File cache) {
        // The client field doubles as the initialized flag that checkInitialized tests.
        if (mOkHttpClient == null) {

            if (cache != null) {
                // OkHttp's cache gets the http subfolder, while WKDiskCache writes into the given
                // folder itself.
                mHttpCache = new Cache(new File(cache, "http"), OK_HTTP_CACHE_MAX_SIZE);
                mDiskCache = new WKDiskCache(cache);
            }
            // OkHttp accepts cache(null) and then does no HTTP caching.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new UserAgentInterceptor())
                    .cache(mHttpCache);

            mOkHttpClient = builder.build();

            // Overwrites any value set through setUserAgent before init, so a custom user agent
            // has to be set after init.
            mUserAgent = WKASYNC_HTTP_UA;
        } else {
            L.w(WARNING_RE_INIT_CONFIG);
        }
    }

    public OkHttpClient getOkHttpClient() {
        checkInitialized();
        return mOkHttpClient;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Only clears the in-memory key index and leaves the files on disk; request reads those files
     * without consulting the index.
     */
    public void invalidateDiskCache() {
        if (mDiskCache != null) {
            mDiskCache.invalidateAllCache();
        }
    }


    /**
     * 清除网络缓存内容
     */
    public void invalidateHttpCache() {
        if (mHttpCache != null) {
            try {
                // evictAll can throw IOException on disk errors; the exception is only printed.
                mHttpCache.evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除所有缓存内容
     */
    public void invalidateCache() {
        invalidateDiskCache();
        invalidateHttpCache();
    }

    /**
     * Every request method calls this first, so using them before init throws
     * IllegalStateException.
     */
    private void checkInitialized() {
        if (mOkHttpClient == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * 先回调本地缓存结果（若存在），再携带缓存的 hash 请求网络
     */
    public void request(String url, RequestParams params, WKResponseHandler handler) {
        checkInitialized();
        // The cached reply is handled on the main thread before the network call is enqueued, so
        // the handler can get the cached result before any network response.
        new LoadCachedContentTask(url, params, handler).executes();
    }


    public void requestOnce(String url, RequestParams params, WKResponseHandler handler) {
        checkInitialized();
        // The extra flag suppresses the cached onSuccess callback while still sending the cached
        // hash.
        new LoadCachedContentTask(url, params, handler,true).executes();
    }

    public void head(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        checkInitialized();
        Request request = null;

        try {
            // Spaces become %20 and params are appended. Any exception below, including a
            // malformed URL rejected by Request.Builder, is posted to the handler as a 404 failure
            // instead of being thrown.
            url = getUrlWithQueryString(true, url, params);

            L.d("use head, %s",  url);

            request = new Request.Builder()
                    .head()
                    .url(url).build();

            // The handler itself is the OkHttp Callback for the call.
            mOkHttpClient.newCall(request).enqueue(responseHandler);

        } catch (Exception e) {
            responseHandler.postFailureResult(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
        }
    }

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        checkInitialized();
        Request request = null;

        try {
            url = getUrlWithQueryString(true, url, params);

            L.d("use normal get, %s", url);

            // No method is set, so OkHttp sends a GET.
            request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(responseHandler);
        } catch (Exception e) {
            responseHandler.postFailureResult(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
        }
    }

    public void post(String url, RequestBody body, AsyncHttpResponseHandler responseHandler) {
        post(url, body, null, responseHandler);
    }

    public void post(String url, RequestBody body, Header[] headers, AsyncHttpResponseHandler responseHandler) {
        checkInitialized();
        Request request = null;
        // Unlike get, the URL is used as given: no space encoding and no params.
        L.d("use http post, %s", url);

        try {
            request = new Request.Builder()
                    .url(url).build();

            // Body and headers are applied to copies made through newBuilder. With a null body the
            // request stays a GET, and addHeader appends, so a name set twice is sent twice.
            request =  addRequestBodyToRequestIfExist(request, body);
            request = addHeadersToRequestIfExist(request, headers);

            mOkHttpClient.newCall(request).enqueue(responseHandler);
        } catch (Exception e) {
            responseHandler.postFailureResult(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
        }
    }

    public void download(String url, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler) {
        checkInitialized();
        Request request = null;
        L.d("download , %s", url);

        try {
            request = new Request.Builder()
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK).build();

            mOkHttpClient.newCall(request).enqueue(fileAsyncHttpResponseHandler);
        } catch (Exception e) {
            fileAsyncHttpResponseHandler.postFailureResult(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
        }
    }

    public void downloadGz(String url, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler) {
        checkInitialized();
        Request request = null;
        L.d("download gz, %s", url);

        try {
            request = new Request.Builder()
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .addHeader("Accept-Encoding", "gzip")
                    .build();

            mOkHttpClient.newCall(request).enqueue(fileAsyncHttpResponseHandler);
        } catch (Exception e) {
            fileAsyncHttpResponseHandler.postFailureResult(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
        }
    }

    /**
     * Blocking variant: runs on the calling thread, and the caller owns the returned stream and
     * must close it.
     */
    public InputStream syncDownload(String url, Map<String, String> headers) {
        checkInitialized();
        Request request = null;
        L.d("download , %s", url);

        try {
            request = new Request.Builder()
                    .url(url)
                    .build();

            request = addHeadersToRequestIfExist(request, headers);

            // The status code is not checked, so an error response's body is returned like any
            // other; any exception yields null.
            Response response = mOkHttpClient.newCall(request).execute();

            return response.body().byteStream();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Combines the other download variants: params are joined to the URL, headers are appended and
     * the cache is bypassed.
     */
    public void download(String url, Header[] headers, RequestParams params,FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler) {
        checkInitialized();
        Request request = null;
        L.d("download , %s", url);

        try {
            url = getUrlWithQueryString(true, url, params);
            request = new Request.Builder()
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();

            request = addHeadersToRequestIfExist(request, headers);

            mOkHttpClient.newCall(request).enqueue(fileAsyncHttpResponseHandler);
        } catch (Exception e) {
            fileAsyncHttpResponseHandler.postFailureResult(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
        }
    }

    private Request addRequestBodyToRequestIfExist(Request request, RequestBody body) {
        if (request != null && body != null) {
            return request.newBuilder()
                    .post(body)
                    .build();
        }
        return request;
    }

    /**
     * Null or empty arrays return the request unchanged; otherwise each header is appended in
     * array order.
     */
    private Request addHeadersToRequestIfExist(Request request, Header[] headers) {
        if (request != null && headers != null && headers.length > 0) {
            Request.Builder newBuilder = request.newBuilder();
            for (Header header : headers) {
                newBuilder.addHeader(header.getName(), header.getValue());
            }
            return newBuilder.build();
        }
        return request;
    }

    // headers 为 map 类型
    private Request addHeadersToRequestIfExist(Request request, Map<String, String> headers) {
        // Map variant with the same rule: a null or empty map leaves the request unchanged.
        if (request != null && headers != null && !headers.isEmpty()) {
            Request.Builder newBuilder = request.newBuilder();
            for (Map.Entry<String, String> header: headers.entrySet()) {
                newBuilder.addHeader(header.getKey(), header.getValue());
            }
            return newBuilder.build();
        }
        return request;
    }

    /**
     * Example: "/p a" with params giving "k=v" becomes "/p%20a?k=v"; if the URL already holds a
     * '?', the params follow '&' instead. A param string that trims to empty or to a lone '?' adds
     * nothing, and a null URL returns null.
     */
    public static String getUrlWithQueryString(boolean shouldEncodeUrl, String url, RequestParams params) {
        if (url == null)
            return null;

        if (shouldEncodeUrl) {
            // Only spaces are encoded; other characters pass through unchanged.
            url = url.replace(" ", "%20");
        }

        if (params != null && params.size() > 0) {
            String paramString = params.getParamString().trim();
            if (!paramString.equals("") && !paramString.equals("?")) {
                url += url.contains("?") ? "&" : "?";
                url += paramString;
            }
        }
        return url;
    }

    /**
     * Closes the input stream safely - it catches any IOException thrown
     * and only logs it. Useful for clean-up (in finally{} blocks)
     *
     * @param is
     *            the input stream to close safely
     */
    public static void silentCloseInputStream(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot close input stream", e);
        }
    }

    /**
     * Closes the output stream safely - it catches any IOException thrown
     * and only logs it. Useful for clean-up (in finally{} blocks)
     *
     * @param os
     *            the output stream to close safely
     */
    public static void silentCloseOutputStream(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot close output stream", e);
        }
    }


    /**
     * Streams an InputStream of unknown length as an octet-stream body; since the length is -1,
     * OkHttp sends it chunked over HTTP/1.1.
     */
    public static class StreamRequestBody extends RequestBody {
        private InputStream mInputStream;

        public StreamRequestBody(InputStream inputStream) {
            mInputStream = inputStream;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() throws IOException {
            // The total length of the stream is not known in advance, so it is reported as
            // unknown.
            return -1;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A null stream produces an empty body.
            if (sink == null || mInputStream == null) {
                return;
            }
            try {
                byte[] buffer = new byte[4096];
                int numberOfBytedRead;

                while ((numberOfBytedRead = mInputStream.read(buffer)) != -1) {
                    sink.write(buffer, 0, numberOfBytedRead);
                }
                // Copy errors are passed on to the caller, and the stream is closed in every case by
                // the finally block.
                sink.flush();
            } catch (Exception e) {
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            } finally {
                // Because the stream is closed here, the body can be written only once; a second
                // writeTo, as on a retry, would read from the closed stream.
                WKAsyncHttpClient.silentCloseInputStream(mInputStream);
            }
        }
    }

    /**
     * An AsyncTask, so onPreExecute and onPostExecute run on the main thread and doInBackground on
     * a pool thread. Being an inner class, it uses the client's disk cache and OkHttp client.
     */
    private class LoadCachedContentTask extends AsyncTask<Void, Void, JSONObject> {

        private final WKResponseHandler mHandler;

        private final String mUrl;

        private final RequestParams mParams;

        /**
         * When true, the cached reply only supplies the hash and is not delivered to the handler.
         */
        private boolean requestOnce;

        public void executes() {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor lets several cache reads run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        }

        public LoadCachedContentTask(String url, RequestParams params, WKResponseHandler handler) {
            mHandler = handler;
            mUrl = url;
            // A fresh RequestParams replaces null because onPostExecute always puts the hash into
            // it; a caller's own params object gains that entry.
            mParams = params == null ? new RequestParams() : params;
        }

        public LoadCachedContentTask(String url, RequestParams params, WKResponseHandler handler, boolean requestOnce) {
            this(url, params, handler);
            this.requestOnce = requestOnce;
        }

        @Override
        protected void onPreExecute() {
            if (mHandler != null) {
                mHandler.onStart();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            String parsedUrl = mUrl;
            if (TextUtils.isEmpty(parsedUrl)) {
                return null;
            }
            // Reads the file directly and ignores the in-memory index, so a reply saved by an
            // earlier run of the process is still found.
            if (mDiskCache != null && mDiskCache.cacheFileExist(parsedUrl)) {
                byte[] response = mDiskCache.getIgnoreCacheSet(parsedUrl);
                try {
                    // A parse error, or a body that is not a JSON object, gives null, which
                    // onPostExecute treats as no cache.
                    return parseResponse(response);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject cacheJsonObject) {
            // Hash "0" is sent when there is no usable cached reply.
            String hash = "0";
            // A missing status field defaults to -1, so only a cached reply with status 0 counts.
            if (cacheJsonObject != null && cacheJsonObject.optInt(KEY_STATUS, -1) == STATUS_OK) {
                if (!requestOnce) {
                    L.d("local cache exists, onSuccess : %s",  mUrl);
                    mHandler.onSuccess(STATUS_OK, cacheJsonObject, true);
                }
                hash = cacheJsonObject.optString(KEY_HASH,"0");
            }
            // Checked after the cache step, but doInBackground returns null for an empty URL, so
            // in that case only this failure reaches the handler.
            if (TextUtils.isEmpty(mUrl)) {
                mHandler.onFailure(STATUS_ERROR_UNKOWN, "Url is empty");
                return;
            }

            mParams.put(KEY_HASH, hash);
            L.d("request network : %s",  mUrl + mParams.toString());
            // The URL gets the hash parameter; the cache key stays the bare mUrl without params.
            String url = getUrlWithQueryString(true, mUrl, mParams);
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (Exception e) {
                mHandler.onFailure(STATUS_ERROR_UNKOWN, e.getMessage());
                return;
            }
            // The network handler receives the bare URL, the same key that doInBackground read
            // from, together with the disk cache, the requestOnce flag and the cached object.
            mOkHttpClient.newCall(request).enqueue(new WKInterfaceAsyncHttpResponseHandler(mUrl, mHandler, mDiskCache, requestOnce, cacheJsonObject));
        }

        /**
         * Trims and strips a byte-order mark again: getResponseString drops a mark only at
         * position 0, and trim leaves U+FEFF in place, so a mark after leading whitespace is
         * removed here. Text not starting with { or [ gives null without parsing, and a top-level
         * array parses but also gives null.
         */
        protected JSONObject parseResponse(byte[] responseBody) throws JSONException {
            if (responseBody == null) {
                return null;
            }
            JSONObject result = null;
            String jsonString = TextHttpResponseHandler.getResponseString(responseBody, "UTF-8");
            if (jsonString != null) {
                jsonString = jsonString.trim();
                if (jsonString.startsWith("\ufeff")) {
                    jsonString = jsonString.substring(1);
                }
                if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                    // nextValue throws JSONException on malformed text, which doInBackground
                    // catches.
                    Object jsonValue = new JSONTokener(jsonString).nextValue();
                    if (jsonValue instanceof JSONObject) {
                        result = (JSONObject) jsonValue;
                    }
                }
            }
            return result;
        }
    }

    /**
     * header() replaces any User-Agent already on the request, so each request carries mUserAgent.
     */
    private class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent =  originalRequest.newBuilder()
                    .header("User-Agent", mUserAgent)
                    .build();
            Response proceedResponse = null;
            try {
                // IOExceptions pass through, so OkHttp reports them to the callback's onFailure.
                // Other exceptions become a 404 response with no body, which the callback receives
                // as an ordinary response.
                proceedResponse = chain.proceed(requestWithUserAgent);
            } catch (IOException httpException) {
                throw httpException;
            } catch (Exception te) {
                //非 IO 异常时返回 404 响应，避免崩溃
                proceedResponse = new Response.Builder()
                        //设定HTTP错误码 404
                        .code(HttpURLConnection.HTTP_NOT_FOUND)
                        //设定显示信息
                        .message("Not Found")
                        //设置http1.1协议
                        .protocol(Protocol.HTTP_1_1)

                        .request(requestWithUserAgent)
                        .build();
            }
            return proceedResponse;
        }
    }

    private static class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(final Runnable command) {
            // post queues the command, so it runs after the current main-thread work even when
            // execute is called on the main thread.
            handler.post(command);
        }
    }
}
