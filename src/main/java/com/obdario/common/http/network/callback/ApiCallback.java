package com.obdario.common.http.network.callback;

import app.util.DebugLog;

/**
 * Receives one Retrofit call of NetworkManager on the main thread (through ResultObserver):
 * onStart, then onNext with the unwrapped data (passed on to onSuccess), then onComplete; or
 * onError, which passes the error on to onFailure. Callers override onSuccess and either onError
 * or onFailure.
 */
public abstract class ApiCallback<T> {

    public void onStart() {
    }

    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
        DebugLog.logThrowable(e);
    }

    public void onComplete() {
    }
}
