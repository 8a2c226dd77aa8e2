package com.obdario.common.http.network.transform;

import com.obdario.common.http.network.NetworkResult;
import com.obdario.common.http.network.exception.NetworkException;
import com.obdario.common.http.network.function.NetworkResultFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns a Retrofit call's envelope into its data: a transport or parse failure becomes an
 * ApiException through NetworkException, and a server code other than 0 an ApiException with the
 * server's code and msg (NetworkResultFunction).
 */
public class ResponseTransformer<T> implements ObservableTransformer<NetworkResult<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<NetworkResult<T>> upstream) {
        return upstream
                .onErrorResumeNext((Throwable t) -> Observable.<NetworkResult<T>>error(NetworkException.exception(t)))
                .map(new NetworkResultFunction<T>());
    }
}
