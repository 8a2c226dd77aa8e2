/*
 * Adapts an RxJava DisposableObserver to an ApiCallback, forwarding each stream event (start,
 * next, error, complete) to it. A null callback is replaced by a shared one that ignores items, so
 * the forwarding methods never need a null check.
 */
package com.obdario.common.http.network;

import com.obdario.common.http.network.callback.ApiCallback;

import io.reactivex.observers.DisposableObserver;

public class ResultObserver<T> extends DisposableObserver<T> {

    private static ApiCallback EMPTY_CALLBACK = new ApiCallback() {

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onNext(Object o) {

        }
    };
    private ApiCallback callback;


    /**
     * Package-private, so only classes in this package can create these observers.
     */
    ResultObserver(ApiCallback callback) {
        this.callback = (callback == null) ? EMPTY_CALLBACK : callback;
    }

    @Override
    public void onError(Throwable t) {
        callback.onError(t);
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void onNext(T t) {
        callback.onNext(t);
    }

    @Override
    public void onStart() {
        // DisposableObserver calls onStart once when subscribed, before any item, so the
        // callback's onStart precedes its onNext.
        super.onStart();
        callback.onStart();
    }

    /**
     * The isDisposed check makes repeated calls harmless and lets callers stop the stream whether
     * or not it has already ended.
     */
    public void disposeIfActive() {
        if (!isDisposed()) {
            dispose();
        }
    }
}
