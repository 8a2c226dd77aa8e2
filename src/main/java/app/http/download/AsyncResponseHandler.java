package app.http.download;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Used to intercept and handle the responses from requests made
 * using {@link WKHttpClient}, which will be called with the data returned on the UI thread.
 * Additionally, you can override the other event methods from the
 * parent class.
 */
public abstract class AsyncResponseHandler implements Callback {

    /**
     * One Header is created per header name/value pair, filled in the order the response lists
     * them.
     */
    private Header[] buildHeaders(Response response) {
        Header[] headers = new Header[response.headers().size()];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new Header(response.headers().name(i), response.headers().value(i));
        }
        return headers;
    }

    /**
     * 处理返回来response body
     */
    @NonNull
    protected byte[] extractBody(Response response) throws IOException {
        // HEAD responses and responses without a body both yield an empty array, so this base
        // version never returns null.
        if (response.request().method().equals("HEAD") || response.body() == null) {
            return new byte[0];
        }
        return response.body().bytes();
    }

    /**
     * Fired when a request returns successfully, override to handle in your own
     * code
     *
     * @param statusCode the status code of the response
     * @param headers    return headers, if any
     * @param responseBody  the response body, if any
     */
    public abstract void handleSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * Fired when a request fails and needs to be handled, override to handle in
     * your own code
     *
     * @param statusCode   the status code of the response
     * @param headers      return headers, if any
     * @param errorResponse the response body, if any
     * @param e            the underlying cause of the failure
     */
    public abstract void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);

    /**
     * The handler runs later on the main looper. Request-building failures in WKHttpClient pass
     * null headers and a null body here, so handleFailure must accept null for both.
     */
    public void postFailure(@NonNull final int statusCode, @NonNull final Header[] headers,
                            @NonNull final byte[] errorResponse, @NonNull final Throwable e) {
        MAIN_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handleFailure(statusCode, headers, errorResponse, e);
            }
        });
    }

    public void postSuccess(@NonNull final int statusCode, @NonNull final Header[] headers,
                            @NonNull final byte[] responseBody) {
        MAIN_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handleSuccess(statusCode, headers, responseBody);
            }
        });
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A cancelled call is dropped: neither handleSuccess nor handleFailure fires.
        if (call.isCanceled()) {
            //ignore
            return;
        }
        // A transport error has no HTTP status, so it is reported as 404 with empty headers and an
        // empty body.
        postFailure(HttpURLConnection.HTTP_NOT_FOUND, new Header[0], new byte[0], e);
    }

    /**
     * This method is final, so subclasses customise behaviour through extractBody and the handle
     * methods.
     */
    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws
            IOException {
        if (call.isCanceled()) {
            //ignore
            return;
        }
        // An unsuccessful response reports its status and headers but never its body. The
        // exception message carries the code, for example "Unexpected code 500".
        if (!response.isSuccessful()) {
            if (response.body() != null) {
                response.body().close();
            }
            postFailure(response.code(), buildHeaders(response), new byte[0],
                    new RuntimeException("Unexpected code " + response.code()));
        } else {
            // extractBody runs here, on the thread that delivers onResponse, before anything is
            // posted. An exception while reading the body becomes a failure that keeps the
            // response's status code.
            try {
                postSuccess(response.code(), buildHeaders(response), extractBody(response));
            } catch (Exception e) {
                postFailure(response.code(), buildHeaders(response), new byte[0], e);
            }
        }
    }

    public static final int MODE_PLAIN = 0;
    public static final int MODE_CACHE = 1;
    public static final int MODE_BOTH = 2;

    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String BYTE_ORDER_MARK = "\uFEFF";


    static final int BUFFER_SIZE = 4096;
    /**
     * This executor is shared by every handler and posts each runnable to the main looper.
     */
    static final MainThreadExecutor MAIN_EXECUTOR = new MainThreadExecutor();


    protected static class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainHandler.post(command);
        }
    }
}
