/*
 * Unwraps a NetworkResult to its data, passing null data through as null.
 */
package com.obdario.common.http.network.function;

import com.obdario.common.http.network.NetworkResult;
import com.obdario.common.http.network.exception.ApiRuntimeException;

import io.reactivex.functions.Function;

/**
 * 用于服务器data 数据允许 为 null的
 */
public class NetworkResultAllowNullDataFunction<T> implements Function<NetworkResult<T>, T> {
    @Override
    public T apply(NetworkResult<T> response) {
        // Any nonzero code throws ApiRuntimeException with a fixed message, so the server's code
        // and msg are not carried along.
        if (response.getCode() != 0) {
            throw new ApiRuntimeException("Yome Exception : Server request data, return an error!");
        }
        return response.data;
    }
}
