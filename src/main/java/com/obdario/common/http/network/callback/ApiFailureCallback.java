package com.obdario.common.http.network.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback of NetworkManager's raw calls (getApi, postApi, ...). The body of a successful
 * response is read on OkHttp's thread and handed to onResponseBody on the main thread; a transport
 * error (code 404, as NetworkManager reports its own exceptions) or an unsuccessful HTTP status
 * reaches onFailure on the main thread. A cancelled call reports nothing.
 */
public interface ApiFailureCallback extends Callback {

    void onFailure(int statusCode, Throwable error);

    /** The text of a successful response, on the main thread. */
    void onResponseBody(int statusCode, String body);

    @Override
    default void onFailure(Call call, IOException e) {
        if (call.isCanceled()) {
            return;
        }
        postToMain(() -> onFailure(HttpURLConnection.HTTP_NOT_FOUND, e));
    }

    @Override
    default void onResponse(Call call, Response response) {
        if (call.isCanceled()) {
            return;
        }
        final int code = response.code();
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                postToMain(() -> onFailure(code, new IOException("Unexpected code " + code)));
                return;
            }
            final String text = body == null ? "" : body.string();
            postToMain(() -> onResponseBody(code, text));
        } catch (IOException e) {
            postToMain(() -> onFailure(code, e));
        }
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
