/*
 * Translates text into a target language, preferring a translation stored through LitePal over a
 * network request. translateWithCache checks the quota and inputs, then either returns the stored
 * TranslationBean or asks NetworkManager. The callback builds a new record, consumes quota unless
 * the request was forced, reports it, saves it and trims the table. Results and failures reach
 * callers through TranslationListener, with the error codes below.
 */
package app.call.action

import android.content.Context
import android.text.TextUtils
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.TranslationBean
import com.obdario.common.model.TranslationModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal

object TranslationHelper {

    const val TAG = "TranslationHelper"
    /**
     * EC_SERVICE is sent on network failure, EC_NO_NUM when no quota is left and EC_DATA_ERROR for
     * empty text or target.
     */
    const val EC_SERVICE = 1002
    const val EC_NO_NUM = 1000
    const val EC_DATA_ERROR = 1001
    /**
     * With these limits a table of 201 rows is cut to 101, and a table of 200 is left alone.
     */
    const val MAX_DB_NUM = 200
    const val CLEAN_DB_NUM = 100
    const val TRANSLATION_TIPS_TITLE = "Automatic subscription, cancel anytime"
    const val TRANSLATION_TIPS_DESC =
        "The cost of purchasing a subscription will be deducted from your Google account, and you can go to the subscription page of Google play to cancel the subscription at any time after purchase."
    const val EM_NO_NUM = "Also not VIP, and free translation is used up."

    /**
     * onTranslated receives either a stored record or a new one, and errorMsg is empty for
     * EC_DATA_ERROR.
     */
    interface TranslationListener {

        fun onTranslated(translation: TranslationBean)

        fun onFailes(errorCode: Int, errorMsg: String = "")
    }

    /**
     * Matches the exact target and source text, takes the first row if several match, and gives
     * null when none do.
     */
    fun findStoredTranslation(
        translationText: String,
        target: String
    ): TranslationBean? =
        LitePal.where("target = ? AND fromtext = ?", target, translationText)
            .find(TranslationBean::class.java)
            .firstOrNull()

    /**
     * Uses force = false, so a network result consumes quota.
     */
    fun translate(ctx: Context, translationText: String, target: String, listener: TranslationListener) {
        translateWithCache(ctx, translationText, target, false, listener)
    }

    fun getUnlimitedQuota(): Int {
        return Int.MAX_VALUE
    }

    fun translateWithCache(
        ctx: Context,
        translationText: String,
        target: String,
        force: Boolean,
        listner: TranslationListener
    ) {
        // The quota is checked before the inputs, so empty text with no quota reports EC_NO_NUM.
        if (!MembershipUtils.hasTranslationQuota(ctx)) {
            listner.onFailes(EC_NO_NUM, EM_NO_NUM)
            return
        }
        if (TextUtils.isEmpty(translationText) || TextUtils.isEmpty(target)) {
            listner.onFailes(EC_DATA_ERROR)
            return
        }
        // A stored translation is returned without asking the server.
        val cachedTranslation = findStoredTranslation(translationText, target)
        val cachedText = cachedTranslation?.toText
        // A stored record whose toText is null falls through to a network request.
        if (cachedTranslation != null && cachedText != null) {
            val sb = StringBuilder()
            sb.append("从数据库查到翻译数据了：").append(cachedTranslation.toText)
            listner.onTranslated(cachedTranslation)
        } else {
            // force goes both to the request and to the callback, where it decides whether quota
            // is consumed.
            NetworkManager.getInstance()
                .getTranslation(
                    translationText,
                    target,
                    force,
                    TranslateCallback(target, translationText, force, ctx, listner)
                )
        }
    }

    /**
     * Consumes one unit of translation quota via MembershipUtils.
     */
    private fun clearTranslationState(context: Context) {
        MembershipUtils.consumeTranslationQuota(context)
    }

    // Once more than MAX_DB_NUM translations are stored, the oldest CLEAN_DB_NUM are deleted on an io thread.
    private fun trimTranslationCache() {
        val count = LitePal.count(TranslationBean::class.java)
        val count2 = count.toInt()
        if (count2 <= MAX_DB_NUM) {
            return
        }
        // The emitted item is not read by CacheCleaner; the call only moves the deletion onto an
        // io thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .subscribe(CacheCleaner(count2))
    }

    private class CacheCleaner(private val count: Int) : Consumer<String> {
        override fun accept(s: String) {
            // count is the row total taken when the cleanup was scheduled.
            if (count <= MAX_DB_NUM) {
                return
            }
            // The query sorts by refreshtime in ascending order, so the rows with the smallest
            // refreshtime are deleted first.
            val find = LitePal.order("refreshtime")
                .limit(CLEAN_DB_NUM)
                .find(TranslationBean::class.java)
            for (translationData in find) {
                translationData.delete()
            }
            val sb = StringBuilder()
            sb.append("在").append(Thread.currentThread().name)
                .append("线程清理翻译数据，当前有 ").append(count)
                .append(" 数据，清理掉 ")
                .append(CLEAN_DB_NUM)
        }
    }

    private class TranslateCallback(
        private val target: String,
        private val translationText: String,
        private val force: Boolean,
        private val ctx: Context,
        private val listener: TranslationListener
    ) : ApiCallback<TranslationModel>() {

        override fun onSuccess(translationModel: TranslationModel?) {
            // A null model produces no call to the listener.
            translationModel?.let { model ->
                val sb = StringBuilder()
                sb.append("线上翻译数据回来了：").append(model.text)
                val translationData = TranslationBean()
                translationData.source = model.source
                translationData.toText = model.text
                translationData.target = target
                translationData.fromText = translationText
                // Forced requests do not use up quota.
                if (!force) {
                    clearTranslationState(ctx)
                }
                // The listener gets the bean before it is saved, and trimming follows the save so
                // the new row is counted.
                listener.onTranslated(translationData)
                translationData.save()
                trimTranslationCache()
            }
        }

        override fun onFailure(throwable: Throwable?) {
            // A null throwable or message is passed on as an empty string.
            listener.onFailes(EC_SERVICE, throwable?.message ?: "")
        }
    }
}
