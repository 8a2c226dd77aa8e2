/*
 * Syncs the users in the server's friend relations into local SQLite storage, off the main thread.
 * initUserFriend fetches the relations, and compareWithLocal gathers the sent, received and friend
 * identifiers and keeps only those not found locally. It splits those identifiers into chunks of
 * at most SINGLE_PAGE_COUNT, requests user info for each chunk and saves every person returned.
 * The chunk requests run in parallel and are joined with zip. The listener then gets onSuccess on
 * the main thread.
 */
package com.obdario.common.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.function.NetworkResultFunction
import com.obdario.common.model.PersonListBean
import com.obdario.common.model.PersonRelationsBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object UserFriendHelper {

    /**
     * Largest number of identifiers sent in one user-info request.
     */
    const val SINGLE_PAGE_COUNT = 100

    @SuppressLint("CheckResult")
    fun initUserFriend(ctx: Context, l: DbPersonHelper.UserPersonInitListener) {
        Observable.just("")
            .flatMap { requestPersonRelation(it) }
            .flatMap { compareWithLocal(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Log.i("friend_init", "====== 此次完成 =====")
                    l.onSuccess()
                }, {
                    // An error also ends in onSuccess, so the listener gets the same call whether
                    // the sync finished or failed.
                    l.onSuccess()
                })
    }

    private fun requestPersonRelation(it: String): Observable<PersonRelationsBean> {
        Log.i("friend_init", "请求线上用户的好友关系，当前运行在${Thread.currentThread().name}")
        return NetworkManager.getInstance()
            .getRequestService()
            .requestPersonRelation()
            .map(NetworkResultFunction())
    }

    private fun compareWithLocal(t: PersonRelationsBean): ObservableSource<Boolean> {
        Log.i("friend_init", "请求数据返回，和本地存储的数据比对。${Thread.currentThread().name}")
        val mayUpdatePersonIdentifyList = mutableListOf<String>()
        // Each of the three lists must be non-null, or !! throws and the error branch in
        // initUserFriend runs. An identifier found in several lists is added once per list.
        mayUpdatePersonIdentifyList.addAll(t.sends!!.map { it.identify })
        mayUpdatePersonIdentifyList.addAll(t.receives!!.map { it.identify })
        mayUpdatePersonIdentifyList.addAll(t.friends!!.map { it.identify })
        val localPerson = DbPersonHelper.queryPersonByIdentifys(mayUpdatePersonIdentifyList)
        Log.i(
            "friend_init",
            "准备查询 ${mayUpdatePersonIdentifyList.size} 条数据，本地查询到 ${localPerson?.size} 条数据"
        )
        // 挑选出本地不存在的，哪些个用户是需要同步的。
        val needUpdatePersonList = mayUpdatePersonIdentifyList.filter {
            // A null local result counts every identifier as missing.
            localPerson?.find { p -> p.identify == it } == null
        }
        if (needUpdatePersonList.isEmpty()) {
            Log.i("friend_init", "本地 SQLite 数据和线上同步，无需处理")
            return Observable.just(true)
        }
        // Ceiling division: 250 missing ids give 250 / 100 = 2, plus 1 for the remainder, so
        // pageCount is 3.
        var pageCount = needUpdatePersonList.size / SINGLE_PAGE_COUNT
        if (needUpdatePersonList.size % SINGLE_PAGE_COUNT > 0) {
            pageCount += 1
        }
        val multiObserverList = mutableListOf<List<String>>()
        for (page in 0 until pageCount) {
            // This is true only on a short last page. With 250 ids, page 2 gives 300 > 250, so the
            // chunk is 200 until 250, which is 50 ids. If the size is a multiple of 100, this
            // never happens.
            if ((page + 1) * SINGLE_PAGE_COUNT > needUpdatePersonList.size) {
                val endList = needUpdatePersonList.subList(
                    page * SINGLE_PAGE_COUNT,
                    needUpdatePersonList.size
                )
                multiObserverList.add(endList)
                break
            }
            multiObserverList.add(
                needUpdatePersonList.subList(
                    page * SINGLE_PAGE_COUNT,
                    (page + 1) * SINGLE_PAGE_COUNT
                )
            )
        }
        Log.i(
            "friend_init",
            "一共需要同步 ${needUpdatePersonList.size} 条数据，被分为 ${multiObserverList.size} 次请求"
        )
        val gson = Gson()
        val multiRequest = mutableListOf<Observable<Boolean>>()
        multiObserverList.forEach {
            multiRequest.add(
                Observable.just(it)
                    .flatMap { requestUsersInfo(it, gson) }
                    .map { saveUsers(it) }
                    .subscribeOn(Schedulers.io())
            )
        }
        // zip emits once, after every chunk has emitted, and an error in any chunk fails the whole
        // result. Each chunk subscribes on io, so the requests run at the same time.
        return Observable.zip(multiRequest) { t ->
            Log.i("friend_init", "所有操作执行完成，有 ${t.size} 页数据")
            return@zip true
        }
            .subscribeOn(Schedulers.io())
    }

    private fun requestUsersInfo(chunk: List<String>, g: Gson): Observable<PersonListBean> {
        Log.i("friend_init", "请求一组用户信息，此次查询有 ${chunk.size} 条数据")
        return NetworkManager.getInstance().getRequestService()
            .requestUsersInfoById(g.toJson(chunk))
            .map(NetworkResultFunction())
    }

    private fun saveUsers(it: PersonListBean): Boolean {
        Log.i("friend_init", "查询到用户信息，准备保存 SQLite，此次更新 ${it.personList?.size} 条数据")
        it.personList?.forEach {
            // A null personList saves nothing, and the method still returns true.
            it.save()
        }
        return true
    }

}
