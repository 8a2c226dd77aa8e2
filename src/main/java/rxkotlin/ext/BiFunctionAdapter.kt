/*
 * Wraps a Kotlin two-argument lambda as an RxJava BiFunction by forwarding apply to it.
 */
package rxkotlin.ext

import io.reactivex.functions.BiFunction

internal class BiFunctionAdapter<T1 : Any, T2 : Any, R : Any>(private val function: (T1, T2) -> R) : BiFunction<T1, T2, R> {
    override fun apply(t1: T1, t2: T2): R = function(t1, t2)
}
