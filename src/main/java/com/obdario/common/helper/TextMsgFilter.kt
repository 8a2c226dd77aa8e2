/*
 * Screens chat text against a word list that is fetched from the server once and then cached in
 * filterWordList for later calls. Outgoing text is checked against dirtyWords, and incoming
 * batches are checked against sensitiveWords. Both checks fetch and match on an IO thread and
 * report to the listener on the main thread. Matching is a case-insensitive substring test that
 * skips empty entries.
 */
package com.obdario.common.helper

import android.text.TextUtils
import android.util.Log
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.function.NetworkResultFunction
import com.obdario.common.model.FilterWordList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TextMsgFilter {
  const val TAG = "TEXT_FILTER"

  /**
   * Volatile so a list stored on an IO thread is seen by later calls; two calls made before the
   * first fetch finishes can each fetch, and the last one to finish is the one kept.
   */
  @Volatile
  var filterWordList: FilterWordList? = null

  fun checkSendText(text: String, l: IFilterListener) {
    Observable.just(text)
      .flatMap {
        if (filterWordList == null) {
          NetworkManager.getInstance().requestService.filterWords
            .map(NetworkResultFunction())
            .map {
              filterWordList = it
              filterWordList
            }
        } else {
          Observable.just(filterWordList)
        }
      }
      .map {
        Log.i(TAG, "pinyin text :" + text)
        Log.i(TAG, "准备和 ${it.dirtyWords?.words?.size} 条数据匹配")
        // The search stops at the first hit, and ignoreCase means the word "abc" matches "xABCy".
        val filter = it.dirtyWords?.words?.firstOrNull {
          !TextUtils.isEmpty(it) && text.contains(it, true)
        }
        // True means the text is clean; a missing dirtyWords or words list also yields null here,
        // so the text passes.
        filter == null
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        if (it) {
          Log.i(TAG, "没有匹配上脏词")
          l.onSuccess(text)
        } else {
          // Rejected text comes back as a FilterException with an empty message, so callers can
          // tell it apart by type from fetch errors.
          l.onError(FilterException(""))
        }

      }, {
        l.onError(it)
      })
  }

  fun checkReceiveText(texts: ArrayList<String>, l: IReceiveListener) {
    // The emitted value is ignored; it only starts the chain.
    Observable.just("")
      .flatMap {
        if (filterWordList == null) {
          NetworkManager.getInstance().requestService.filterWords
            .map(NetworkResultFunction())
            .map {
              filterWordList = it
              filterWordList
            }
        } else {
          Observable.just(filterWordList)
        }
      }
      .map {
        var result = ""
        // The result is the first text that holds any sensitive word; empty entries are skipped,
        // so an empty result reliably means nothing matched.
        for (text in texts) {
          val find = it?.sensitiveWords?.words?.firstOrNull {
            !TextUtils.isEmpty(it) && (text.contains(it, true))
          }
          if (find != null) {
            result = text
            break
          }
        }
        result
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        if (TextUtils.isEmpty(it)) {
          l.onSuccess()
        } else {
          l.onFilter(it)
        }
      }, {
        l.onError(it)
      })
  }

  interface IFilterListener {
    fun onSuccess(text: String)
    fun onError(e: Throwable)
  }

  interface IReceiveListener {
    fun onSuccess()
    fun onFilter(text: String)
    fun onError(e: Throwable)
  }

  class FilterException(msg: String) : java.lang.Exception(msg) {}
}
