package com.obdario.common.http.network.handler;

/**
 * Only onNext is required; start, completion and error do nothing by default.
 */
public abstract class HttpResultSubscriber<T> {

    public abstract void onNext(T t);

    public void onStart() {

    }

    public void onCompleted() {

    }

    public void onError(Throwable e) {

    }


}
