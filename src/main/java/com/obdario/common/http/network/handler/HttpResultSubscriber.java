package com.obdario.common.http.network.handler;

import com.obdario.common.http.network.callback.ApiCallback;

/**
 * Only onNext is required; start, completion and error do nothing by default.
 * An ApiCallback, so NetworkManager's calls take it.
 */
public abstract class HttpResultSubscriber<T> extends ApiCallback<T> {

    public abstract void onNext(T t);

    @Override
    public void onComplete() {
        onCompleted();
    }

    public void onStart() {

    }

    public void onCompleted() {

    }

    public void onError(Throwable e) {

    }


}
