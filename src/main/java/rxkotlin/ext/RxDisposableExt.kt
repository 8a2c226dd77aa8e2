/*
 * Adds CompositeDisposable helpers: addTo registers a disposable and returns it for chaining, and
 * += adds one with operator syntax.
 */
package rxkotlin.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

operator fun CompositeDisposable.plusAssign(disposable: Disposable){
    add(disposable)
}
