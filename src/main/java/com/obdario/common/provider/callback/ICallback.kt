/*
 * Callback whose success, cancel and error handlers all default to doing nothing.
 */
package com.obdario.common.provider.callback

interface ICallback<T> {
    fun onSuccess(result: T?) {

    }
    fun onCancel(result: T?) {

    }
    fun onError(error: Exception) {

    }
}
