/*
 * Wraps one shared OkHttpClient behind a lazily created singleton. init must run before any
 * request method, because each request method calls checkInitialized, which throws
 * IllegalStateException while the client is null. Most request methods build an OkHttp Request,
 * enqueue it with an AsyncResponseHandler, and report a build failure through postFailure with
 * status 404. JSON requests go through RequestTask instead: a background thread reads the last
 * stored response from DiskCache, then the main thread sends its hash, and JsonResponseHandler
 * decides from the returned status whether to store the new body or fall back to the stored one.
 */
package app.http.download;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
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

public class WKHttpClient {

  /**
   * These are values of the "status" field in the server's JSON, compared by RequestTask and
   * JsonResponseHandler. Success triggers a cache write, and not-modified means the hash that was
   * sent still matches.
   */
  public static final int STATUS_SUCCESS = 0;
  public static final int STATUS_NOT_MODIFIED = 1;
  public static final int STATUS_ERROR = -1;

  public static final int STATUS_INVALID = -2;
  public final static String KEY_STATUS = "status";
  public final static String KEY_ERROR = "error";
  public final static String KEY_HASH = "hash";
  public static final String LOG_TAG = "WKHttpClient";
  private static final String MSG_ALREADY_INITIALIZED = "Try to initialize WKHttpClient which had already been initialized before.";
  private static final String MSG_NOT_INITIALIZED = "WKHttpClient must be initialized before using";
  private static final String MSG_NULL_PARAMS = "WKHttpClient can not be initialized with null parameters";
  public static final String USER_AGENT = "wk/ykandroid";
  /**
   * Upper bound in bytes for the OkHttp response cache, kept in the "http" subfolder of the cache
   * directory.
   */
  private static final long MAX_CACHE_SIZE = 10 * 1024 * 1024; //10Mb

  /**
   * Volatile so that the double-checked locking in getInstance never hands another thread a partly
   * constructed object.
   */
  private static volatile WKHttpClient instance;
  public static final Executor MAIN_EXECUTOR = new MainThreadExecutor();
  private String userAgent;
  private OkHttpClient client;
  private Cache cache;

  private DiskCache diskCache;

  protected WKHttpClient() {

  }

  public static void closeOutputStream(OutputStream os) {
    if (os != null) {
      try {
        os.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Runs each command on the main thread by posting it to a Handler on the main Looper, in the
   * order posted.
   */
  private static class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      handler.post(command);
    }
  }

  /**
   * Request objects are immutable, so headers go onto a copy from newBuilder. addHeader appends,
   * so a name already present gets a second value instead of being replaced. Null or empty input
   * returns the request unchanged.
   */
  private Request addHeaders(Request request, Map<String, String> headers) {
    if (request == null || headers == null || headers.isEmpty()) {
      return request;
    }
    Request.Builder builder = request.newBuilder();
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      builder.addHeader(entry.getKey(), entry.getValue());
    }
    request = builder.build();
    return request;
  }

  private Request addHeaderPairs(Request request, Header[] pairs) {
    if (request == null || pairs == null || pairs.length <= 0) {
      return request;
    }
    Request.Builder builder = request.newBuilder();
    for (Header pair : pairs) {
      builder.addHeader(pair.getName(), pair.getValue());
    }
    request = builder.build();
    return request;
  }

  /**
   * Setting a body switches the method to POST, while a null body leaves the request as a GET.
   */
  private Request attachBody(Request r, RequestBody body) {
    if (r == null || body == null) {
      return r;
    } else {
      return r.newBuilder().post(body).build();
    }
  }

  /**
   * Added as an application interceptor, so it runs once per call. As an inner class it reads
   * userAgent when each request runs, so setUserAgent affects later calls.
   */
  private class ErrorFallbackInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      // header replaces any User-Agent the caller set, including one added through addHeaders or
      // addHeaderPairs.
      request = request.newBuilder().header("User-Agent", userAgent).build();
      Response r = null;
      try {
        r = chain.proceed(request);
      } catch (IOException ie) {
        // I/O errors pass through unchanged, so OkHttp reports them to the callback's onFailure.
        throw ie;
      } catch (Exception e) {
        // Any other exception becomes a bodiless 404 response, which
        // AsyncResponseHandler.onResponse treats as unsuccessful and reports with code 404.
        r = new Response.Builder().request(request)
                .protocol(Protocol.HTTP_1_1)
                .message("Not Found")
                .code(HttpURLConnection.HTTP_NOT_FOUND)
                .build();
      }
      return r;
    }
  }

  private void checkInitialized() {
    if (this.client == null) {
      throw new IllegalStateException(MSG_NOT_INITIALIZED);
    }
  }

  public static WKHttpClient getInstance() {
    if (instance == null) {
      synchronized (WKHttpClient.class) {
        if (instance == null) {
          instance = new WKHttpClient();
        }
      }
    }
    return instance;
  }

  public static String buildUrl(boolean allowEncode, String url, RequestParams params) {
    if (url == null) {
      return null;
    }
    if (allowEncode) {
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
   * Close errors are swallowed and a null stream is ignored; closeOutputStream does the same for
   * output streams.
   */
  public static void closeInputStream(InputStream is) {
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Runs the call synchronously on the calling thread, so it must not be called on the main
   * thread. The body stream of a non-2xx response is returned too, and any exception yields null.
   * The caller owns the stream and must close it to release the connection.
   */
  public InputStream openStream(String url, Map<String, String> headers) {
    checkInitialized();
    WkLogger.debug("download , %s", url);
    try {
      Request request = new Request.Builder().url(url).build();
      request = addHeaders(request, headers);
      Call c = this.client.newCall(request);
      return c.execute().body().byteStream();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Downloads a file over HTTP using GET and call back onto the specified
   * ResponseHandler
   * @param url url
   * @param requestHandler requestHandler
   */
  public void download(String url, FileResponseHandler requestHandler) {
    checkInitialized();
    WkLogger.debug("download , %s", url);
    try {
      // FORCE_NETWORK bypasses the OkHttp cache, so the file always comes from the server.
      Request request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build();
      client.newCall(request).enqueue(requestHandler);
    } catch (Exception e) {
      // Headers and body are null here, unlike the empty arrays onFailure passes, so handleFailure
      // must accept null.
      requestHandler.postFailure(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));

    }
  }

  /**
   * Downloads a file over HTTP using GET and call back onto the specified
   * ResponseHandler
   */
  public void downloadWithHeaders(String url, Header[] headerPairs, RequestParams requestParams,
                                  FileResponseHandler requestHandler) {
    checkInitialized();
    WkLogger.debug("download , %s", url);
    try {
      url = buildUrl(true, url, requestParams);
      Request request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build();
      request = addHeaderPairs(request, headerPairs);
      client.newCall(request).enqueue(requestHandler);
    } catch (Exception e) {
      requestHandler.postFailure(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));

    }
  }

  /**
   * @param url url
   * @param requestHandler requestHandler
   */
  public void downloadGzip(String url, FileResponseHandler requestHandler) {
    checkInitialized();
    WkLogger.debug("download gz, %s", url);
    try {
      // Setting Accept-Encoding by hand turns off OkHttp's transparent decompression, so the saved
      // file holds the gzip bytes exactly as received.
      Request request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK)
              .addHeader("Accept-Encoding", "gzip").build();
      client.newCall(request).enqueue(requestHandler);
    } catch (Exception e) {
      requestHandler.postFailure(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));

    }
  }

  /**
   * Perform a HTTP GET request, without any parameters.
   *
   * @param url
   *            the URL to send the request to.
   * @param responseHandler
   *            the response handler instance that should handle the response.
   */
  public void get(String url, AsyncResponseHandler responseHandler) {
    getWithParams(url, null, responseHandler);
  }

  /**
   * Perform a HTTP GET request with parameters.
   *
   * @param url            the URL to send the request to.
   * @param params         additional GET parameters to send with the request.
   * @param responseHandler the response handler instance that should handle the response.
   */
  public void getWithParams(String url, RequestParams params, AsyncResponseHandler responseHandler) {
    checkInitialized();
    try {
      url = buildUrl(true, url, params);
      WkLogger.debug("use normal get, %s", url);
      Request request = new Request.Builder().url(url).build();
      client.newCall(request).enqueue(responseHandler);
    } catch (Exception e) {
      responseHandler.postFailure(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
    }
  }

  /**
   * Returns an instance of {@link OkHttpClient}
   * @return client
   */
  public OkHttpClient getClient() {
    checkInitialized();
    return client;
  }

  /**
   * Perform a HTTP HEAD request.
   *
   * @param url
   *            the URL to send the request to.
   * @param params
   *            additional HEAD parameters to send with the request.
   * @param responseHandler
   *            the response handler instance that should handle the response.
   */
  public void head(String url, RequestParams params, AsyncResponseHandler responseHandler) {
    checkInitialized();
    try {
      url = buildUrl(true, url, params);
      WkLogger.debug("use head, %s", url);
      // AsyncResponseHandler.extractBody returns an empty array for HEAD, so success handlers
      // receive only the status and headers.
      Request request = new Request.Builder().head().url(url).build();
      client.newCall(request).enqueue(responseHandler);
    } catch (Exception e) {
      responseHandler.postFailure(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
    }
  }

  /**
   * Initializes the client; only the first call has an effect.
   *
   * @param cacheDir cache directory, may be null
   */
  public synchronized void init(File cacheDir) {
    // Synchronized together with the null check, so two threads calling init build only one
    // client; later calls only log a warning.
    if (this.client == null) {
      SSLContext sslContext = null;
      SSLSocketFactory mSSLSocketFactory = null;
      try {
        // If the SSL context cannot be created, the factory stays null and OkHttp's default socket
        // factory is used.
        sslContext = SSLContext.getInstance("SSL");
        // null trust managers select the platform's default certificate validation
        sslContext.init(null, null, new SecureRandom());
        mSSLSocketFactory = sslContext.getSocketFactory();
      } catch (Throwable e) {
        e.printStackTrace();
      }
      if (cacheDir != null) {
        this.cache = new Cache(new File(cacheDir, "http"), MAX_CACHE_SIZE);
        this.diskCache = new DiskCache(cacheDir);
      }

      // With a null cacheDir, cache stays null and the client caches no responses.
      OkHttpClient.Builder builder = new OkHttpClient.Builder()
              .addInterceptor(new ErrorFallbackInterceptor())
              .cache(this.cache);
      if (mSSLSocketFactory != null) {
        builder.sslSocketFactory(mSSLSocketFactory).build();
      }
      this.client = builder.build();
      userAgent = USER_AGENT;
    } else {
      WkLogger.warn(MSG_ALREADY_INITIALIZED);
    }
  }

  /**
   * Files under the cache directory stay on disk; only the DiskCache index and the OkHttp cache
   * entries are cleared.
   */
  public void clearAllCache() {
    clearMemoryCache();
    evictHttpCache();
  }

  public void clearMemoryCache() {
    if (this.diskCache != null) {
      // After this, getIfIndexed returns null for every key until restoreIndex or writeBytes
      // indexes it again, while hasCache and readBytes still find the files.
      this.diskCache.clearIndex();
    }
  }

  public void evictHttpCache() {
    if (this.cache != null) {
      try {
        this.cache.evictAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Perform a HTTP POST request, without any parameters.
   *
   * @param url             the URL to send the request to.
   * @param responseHandler the response handler instance that should handle the response.
   */
  public void post(String url, RequestBody body, AsyncResponseHandler responseHandler) {
    postWithHeaders(url, body, null, responseHandler);
  }

  /**
   * @param url             the URL to send the request to.
   * @param body            body
   * @param headerPairs     headerPairs
   * @param responseHandler the response handler instance that should handle the response.
   */
  public void postWithHeaders(String url, RequestBody body, Header[] headerPairs, AsyncResponseHandler responseHandler) {
    checkInitialized();
    WkLogger.debug("use http post, %s", url);
    try {
      // Unlike the GET paths, the url does not pass through buildUrl, so spaces are not escaped.
      Request request = new Request.Builder().url(url).build();
      request = attachBody(request, body);
      request = addHeaderPairs(request, headerPairs);

      client.newCall(request).enqueue(responseHandler);
    } catch (Exception e) {
      responseHandler.postFailure(HttpURLConnection.HTTP_NOT_FOUND, null, null, new RuntimeException(e.getMessage()));
    }
  }

  public void requestJson(String url, RequestParams params, JsonCallback callback) {
    checkInitialized();
    // The task must be started on the main thread, where onPreExecute and onPostExecute run.
    // Without cache mode, a stored success is delivered first with fromCache true and the network
    // answer follows, so the callback may receive onSuccess twice.
    new RequestTask(url, params, callback).executeTask();
  }

  /**
   * Cached data is not delivered up front. It is used only when the network answer is an error
   * status or not-modified, or when the request fails.
   */
  public void requestJsonCached(String url, RequestParams params, JsonCallback callback) {
    checkInitialized();
    new RequestTask(url, params, callback, true).executeTask();
  }

  public void setUserAgent(String agent) {
    this.userAgent = agent;
  }

  /**
   * Reads the stored JSON off the main thread, then on the main thread sends the request carrying
   * that JSON's hash. The object read from disk is handed to JsonResponseHandler as cachedJson.
   */
  private class RequestTask extends AsyncTask<Void, Void, JSONObject> {
    /**
     * When the caller passes RequestParams, this is that same object, so the hash entry added in
     * onPostExecute also lands in the caller's object.
     */
    private final RequestParams params;
    private final String url;
    private final String cacheKey;
    private final JsonCallback callback;

    public RequestTask(String url, RequestParams params, JsonCallback callback) {
      this.callback = callback;
      this.url = url;
      this.params = params != null ? params : new RequestParams();
      // The disk cache keeps one entry per url and params, taken before the hash is added.
      this.cacheKey = buildUrl(false, url, this.params);
    }

    /**
     * False unless the four-argument constructor sets it; it chooses between delivering stored
     * data up front and using it only as a fallback.
     */
    private boolean fromCache;

    public RequestTask(String url, RequestParams params, JsonCallback callback, boolean fromCache) {
      this(url, params, callback);
      this.fromCache = fromCache;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
      // Checks the file itself rather than the index, so stored data is still found after
      // clearMemoryCache. Unreadable or non-object content gives null, which leads to a request
      // with hash "0".
      if (!TextUtils.isEmpty(url) && diskCache != null && diskCache.hasCache(cacheKey)) {
        byte[] buff = diskCache.readBytes(cacheKey);
        try {
          return parseJson(buff);
        } catch (Exception e) {
          return null;
        }
      }
      return null;
    }

    public void executeTask() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        this.execute();
      }
    }

    @Override
    protected void onPostExecute(JSONObject data) {
      // Worked case: stored {"status":0,"hash":"7",...} sends hash=7. Without cache mode the
      // stored object is delivered at once, and if the server then answers status 1, nothing more
      // is delivered. Stored data with any other status, or no stored data, sends "0".
      String hash = "0";
      if (data != null) {
        int status = data.optInt(KEY_STATUS, STATUS_ERROR);
        if (status == STATUS_SUCCESS) {
          if (!fromCache) {
            WkLogger.debug("local cache exists, onSuccess : %s", url);
            callback.onSuccess(STATUS_SUCCESS, data, true);
          }
          hash = data.optString(KEY_HASH, "0");
        }
      }
      if (TextUtils.isEmpty(url)) {
        callback.onError(STATUS_ERROR, "Url is empty");
        return;
      }
      //做缓存更新校验
      params.put(KEY_HASH, hash);
      WkLogger.debug("request network : %s" , url + this.params.toString());
      String requestUrl = buildUrl(true, url, params);
      Request request;
      try {
        request = new Request.Builder().url(requestUrl).build();
      } catch (Exception e) {
        callback.onError(STATUS_ERROR, e.getMessage());
        return;
      }
      client.newCall(request).enqueue(new JsonResponseHandler(cacheKey, callback, diskCache, fromCache, data));
    }

    /**
     * Decodes UTF-8, trims, and drops a leading byte-order mark that trimming leaves in place.
     * Only text that parses to an object is returned: "[1]" gives null, plain text gives null, and
     * malformed JSON throws JSONException to the caller.
     */
    protected JSONObject parseJson(byte[] buff) throws JSONException {
      if (buff == null) {
        return null;
      }
      JSONObject json = null;
      String result = StringResponseHandler.decodeString(buff, StringResponseHandler.CHARSET_UTF8);
      if (result != null) {
        result = result.trim();
        if (result.startsWith(StringResponseHandler.BYTE_ORDER_MARK)) {
          result = result.substring(1);
        }
        // Do not process non-json data.
        if (result.startsWith("{") || result.startsWith("[")) {
          JSONTokener jsonTokener = new JSONTokener(result);
          Object jsonObj = jsonTokener.nextValue();
          if (jsonObj instanceof JSONObject) {
            json = (JSONObject) jsonObj;
          }
        }
      }
      return json;
    }

    @Override
    protected void onPreExecute() {
      if (callback != null) {
        callback.onStart();
      }
    }
  }

  /**
   * Streams an InputStream as an octet-stream body. The stream is closed after the first writeTo,
   * so the body can be sent only once.
   */
  public static class InputStreamRequestBody extends RequestBody {
    private InputStream is;

    public InputStreamRequestBody(InputStream is) {
      this.is = is;
    }

    @Override
    public MediaType contentType() {
      return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
      try {
        // available() reports only what can be read without blocking, so the length is reported
        // as unknown.
        return -1;
      } catch (Exception e) {
        return 0;
      }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
      if (sink == null || is == null) {
        return;
      }
      try {
        byte[] buffer = new byte[DiskCache.BUFFER_SIZE];
        int length = -1;
        while ((length = is.read(buffer)) != -1) {
          sink.write(buffer, 0, length);
        }
        sink.flush();
      } catch (Exception e) {
        e.printStackTrace();
        // Non-I/O errors are wrapped, so OkHttp handles every write failure as an IOException.
        throw e instanceof IOException ? (IOException) e : new IOException(e);
      } finally {
        closeInputStream(is);
      }
    }
  }
}
