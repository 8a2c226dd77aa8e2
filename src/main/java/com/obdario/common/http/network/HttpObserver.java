/*
 * Forwards an RxJava observer's events to an HttpResultSubscriber. When none is given, a shared
 * subscriber that ignores every event is used instead.
 */
package com.obdario.common.http.network;

import com.obdario.common.http.network.handler.HttpResultSubscriber;

import io.reactivex.observers.DisposableObserver;

public class HttpObserver<T> extends DisposableObserver<T> {
    private static HttpResultSubscriber defaultSubscriber = new HttpResultSubscriber() {
        @Override
        public void onCompleted() {
            super.onCompleted();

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
        public void onNext(Object t) {

        }
    };
    private HttpResultSubscriber mSubscriber;

    /**
     * Package-private, so only this package creates instances; a null subscriber falls back to the
     * shared no-op one.
     */
    HttpObserver(HttpResultSubscriber subscriber) {
        mSubscriber = subscriber == null ? defaultSubscriber : subscriber;
    }

    @Override
    public void onStart() {
        // super.onStart runs before the subscriber's onStart; DisposableObserver calls onStart
        // once after subscription.
        super.onStart();
        mSubscriber.onStart();
    }

    @Override
    public void onError(Throwable e) {
        mSubscriber.onError(e);
    }

    @Override
    public void onComplete() {
        // Rx's onComplete maps to the subscriber's onCompleted hook.
        mSubscriber.onCompleted();
    }

    @Override
    public void onNext(T o) {
        mSubscriber.onNext(o);
    }

    /**
     * 取消订阅
     */
    public void unSubscribe() {
        if (!isDisposed()) {
            dispose();
        }
    }

}
