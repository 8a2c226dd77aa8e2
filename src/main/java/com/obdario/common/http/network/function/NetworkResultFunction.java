/*
 * Unwraps a NetworkResult to its data, turning a nonzero code into an ApiException carrying that
 * code and msg.
 */
package com.obdario.common.http.network.function;

import com.obdario.common.http.network.NetworkResult;
import com.obdario.common.http.network.exception.ApiException;

import io.reactivex.functions.Function;

public class NetworkResultFunction<T> implements Function<NetworkResult<T>, T> {

    @Override
    public T apply(NetworkResult<T> response) {
        if (response.getCode() != 0) {
            throw new ApiException(response.getCode(), response.getMsg());
        }
        // Null data comes back as an empty string instead of null.
        if(response.data == null) {
            return (T) "";
        }
        return response.data;
    }
}
