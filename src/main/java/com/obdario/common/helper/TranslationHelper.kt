/*
 * Translates text with a local LitePal cache in front of a network request. translation first
 * checks the user's quota through UserInfoHelper, then checks the inputs, then looks up a saved
 * TranslationBean for the same target and source text. On a miss it fetches the translation
 * online, consumes one quota use, hands the result to the listener, saves it and trims the table.
 * Failures are reported through the numeric codes below.
 */
package com.obdario.common.helper

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.model.TranslationBean
import com.obdario.common.model.TranslationModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal

object TranslationHelper {
  const val TAG = "TranslationHelper"

  const val EC_NO_NUM = 1000
  const val EM_NO_NUM = "Also not VIP, and free translation is used up."

  const val EC_DATA_ERROR = 1001

  const val EC_SERVICE = 1002

  /**
   * Once the table holds more than 200 rows, the 100 rows with the lowest refreshtime are deleted,
   * so 201 rows become 101.
   */
  const val MAX_DB_NUM = 200
  const val CLEAN_DB_NUM = 100

  interface ITranstlationListener {
    fun onSuccess(translation: TranslationBean)
    fun onFailes(errorCode: Int, errorMsg: String = "")
  }

  fun translation(ctx: Context, translationText: String, target: String, listner: ITranstlationListener) {

    if (!UserInfoHelper.canTranslate(ctx)) {
      listner.onFailes(EC_NO_NUM, EM_NO_NUM)
      return
    }
    val empty = TextUtils.isEmpty(translationText)
    if (empty || TextUtils.isEmpty(target)) {

      listner.onFailes(EC_DATA_ERROR)
      return
    }

    // A cache hit returns early and does not consume a translation use.
    var data = getTranslationFromDb(translationText, target)
    if (data?.toText != null) {
      Log.i(TAG, "从数据库查到翻译数据了：${data?.toText}")
      listner.onSuccess(data)

    } else {
      Log.i(TAG, "从线上获取翻译数据.")
      NetworkManager.getInstance().getTranslation(translationText, target, null, object : HttpResultSubscriber<TranslationModel>() {

        override fun onNext(t: TranslationModel?) {
          t?.let {
            Log.i(TAG, "线上翻译数据回来了：${it.text}")
            var translationBean = TranslationBean()
            translationBean.source = it.source
            translationBean.toText = it.text
            translationBean.target = target
            translationBean.fromText = translationText

            // A use is consumed only when a non-null response arrives, and it happens before the
            // listener hears of the result.
            consumeTranslationNum(ctx)
            listner.onSuccess(translationBean)
            translationBean.save()

            checkCleanDB()

          }
        }

        override fun onError(e: Throwable?) {
          // A null throwable or message is passed on as an empty string.
          listner.onFailes(EC_SERVICE, e?.message ?: "")
        }
      })

    }
  }

  fun getTranslationFromDb(translationText: String, target: String): TranslationBean? {
    return LitePal.where("target = ? AND fromtext = ?", target, translationText)
      .find(TranslationBean::class.java).firstOrNull()
  }

  internal fun checkCleanDB() {

    // The row count is read on the calling thread, and only the deletion moves to an IO thread.
    val count = LitePal.count(TranslationBean::class.java)
    if (count <= MAX_DB_NUM) {
      return
    }
    Observable.just("")
      .observeOn(Schedulers.io())
      .subscribe {
        if (count <= MAX_DB_NUM) {
          return@subscribe
        }
        // Ascending refreshtime puts the lowest values first, and limit caps the deletion at
        // CLEAN_DB_NUM rows.
        val needDelete = LitePal.order("refreshtime")
          .limit(CLEAN_DB_NUM)
          .find(TranslationBean::class.java)
        for (bean in needDelete) {
          bean.delete()
        }
        Log.i(
          TAG, "在${Thread.currentThread().name}线程清理翻译数据，" + "当前有 $count 数据，清理掉 ${CLEAN_DB_NUM}"
        )
      }


  }

  internal fun consumeTranslationNum(context: Context) {
    Log.i(TAG, "消耗一次翻译次数")
    UserInfoHelper.updateTranslateNumAndDate(context)
  }

  /**
   * Always returns Integer.MAX_VALUE, whatever the user's state.
   */
  fun hasTranslationNum(): Int {
    return Integer.MAX_VALUE

  }
}
