package com.obdario.common.http.network.logging.listener;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Where LoggingInterceptor writes each line; the same contract as OkHttp's logger.
 */
public interface LogListener extends HttpLoggingInterceptor.Logger {
    @Override
    void log(String message);
}
