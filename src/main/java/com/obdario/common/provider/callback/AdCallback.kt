package com.obdario.common.provider.callback

/**
 * Result of an ad or provider request: onSuccess with what it yields, or onError.
 */
interface AdCallback<T> {
    fun onSuccess(t: T)
    fun onError(e: Exception)
}
