/*
 * Keeps one cached batch of people to greet, either fetched from the network or reused, and drops
 * those whose stored relation is 0. When at least four remain, it posts them on EventBus.
 * requestBatchIfNeeded drives the flow: unless the saved batch time equals today, it reprocesses
 * the cache, or fetches a new list when nothing is cached. getBatch reads the same cache under the
 * same date check.
 */
package app.util

import android.content.Context
import app.call.action.PersonRepository
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.PersonBean
import com.obdario.common.model.PersonListBean
import com.obdario.common.utils.Preferences
import org.greenrobot.eventbus.EventBus

object BatchSayHiManager {
    private const val MIN_COUNT = 4
    private var pendingBatch: ArrayList<PersonBean>? = null

    /**
     * 过滤联系过的人留下需要招呼的
     */
    private fun filterRelated(list: ArrayList<PersonBean>): ArrayList<PersonBean> {

        val newList = ArrayList<PersonBean>()
        list.forEach {
            val person = PersonRepository.findPersonByPid(it.pid)
            // Keeps people with no stored record or any relation other than 0, so only a stored
            // relation of 0 is dropped.
            if(person == null || person?.relation != 0){
                newList.add(it)
            }
        }
        return newList
    }

    private fun processList(list: ArrayList<PersonBean>) {
        if (list.isEmpty()) return
        var listSayHiFilter: ArrayList<PersonBean> = filterRelated(list)

        // 若数量小于4，不展示 batchSayHiEvent
        if (listSayHiFilter.size < MIN_COUNT) {
            // Below four, the cache becomes an empty list rather than null, so later requests
            // reprocess it and return early instead of fetching again.
            pendingBatch = ArrayList()
            return
        }
        // For example, five people with one at relation 0 leaves four, which are cached and
        // posted.
        pendingBatch = listSayHiFilter
        pendingBatch?.let {
            EventBus.getDefault().post(BatchSayHiEvent(it))
        }
    }


    /**
     * 获取打招呼批量推荐列表
     */
    fun getBatch(context: Context): ArrayList<PersonBean> {
        val today = DateUtils.getToday().getTime()
        val lastTime = Preferences.getParam(context, "LAST_BATCH_SAYHI_TIME2", 0L)
        var showTime = false
        // A missing preference defaults to 0L, which never matches today, so the batch stays
        // available.
        if (lastTime is Long && today == lastTime) showTime = true
        if (pendingBatch?.run { size >= MIN_COUNT } == true && !showTime){
            return pendingBatch!!
        }

        return ArrayList()
    }

    /**
     * 请求打招呼
     */
    fun  requestBatchIfNeeded(context: Context) {
        val today = DateUtils.getToday().getTime()
        val lastTime = Preferences.getParam(context, "LAST_BATCH_SAYHI_TIME2", 0L)
        var showTime = false
        if (lastTime is Long && today == lastTime) showTime = true

        // When the saved time equals today, nothing is processed or fetched.
        if (showTime){

        }else if (pendingBatch != null) {
            processList(pendingBatch!!)
        } else {
            NetworkManager.getInstance().getBatchSayhi(BatchListCallback())
        }
    }

    // 每日批量打招呼事件
    class BatchSayHiEvent(var batchList: ArrayList<PersonBean>){

    }

    // 从API获取打招呼列表
    class BatchListCallback: ApiCallback<PersonListBean>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
        }

        override fun onSuccess(t: PersonListBean?) {
            // A null response or list becomes empty, which processList ignores, leaving the cache
            // null so the next request fetches again.
            val personList = t?.personList ?: ArrayList()
            BatchSayHiManager.processList(personList)
        }
    }
}
