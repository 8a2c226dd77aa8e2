package com.obdario.common.http.network.logging;

import com.obdario.common.http.network.logging.listener.LogListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each request and response (headers and body) to a LogListener, through OkHttp's logging
 * interceptor.
 */
public class LoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor delegate;

    public LoggingInterceptor(LogListener listener) {
        delegate = new HttpLoggingInterceptor(listener).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
