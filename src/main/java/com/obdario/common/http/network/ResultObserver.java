package com.obdario.common.http.network;

import com.obdario.common.http.network.callback.ApiCallback;

import e.a.a1.e_2;

public class ResultObserver<T> extends e_2<T> {

    /**
     * Fallback callback: onNext drops the item and the other hooks defer to ApiCallback's own
     * behavior.
     */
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
     * Package-private, so only code in this package can create these observers.
     */
    ResultObserver(ApiCallback callback) {
        // A null callback is replaced, so the overrides below never need a null check.
        this.callback = (callback == null) ? EMPTY_CALLBACK : callback;
    }

    @Override
    public void a(Throwable t) {
        callback.onError(t);
    }

    @Override
    public void b() {
        callback.onComplete();
    }

    @Override
    public void h(T t) {
        callback.onNext(t);
    }

    @Override
    public void d() {
        super.d();
        callback.onStart();
    }

    public void disposeIfActive() {
        if (!e()) {
            g();
        }
    }
}
