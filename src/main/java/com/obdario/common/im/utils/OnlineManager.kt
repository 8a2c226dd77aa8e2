/*
 * Sends an online check to a peer and falls back to an FCM push if no reply cancels it within six
 * seconds. onlineMap limits checks to one per identify every five minutes. checkMap holds the
 * pending timer's Disposable, keyed by identify, until onlineReply disposes it or the timer fires.
 * checkOnline and onlineReply synchronize on the object because the delayed callback runs on an
 * RxJava scheduler thread.
 */
package com.obdario.common.im.utils

import android.content.Context
import android.util.Log
import com.obdario.common.R
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.im.interceptor.OnlineInterceptor
import com.obdario.common.model.PersonBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

object OnlineManager {
    private var onlineMap: HashMap<String, OnlineUser>
    var checkMap: HashMap<String, Disposable>
    private const val CHECK_TIME_OUT = 6000L
    const val TAG = "ONLINE_CHECK"
    private const val CHECK_INTEVAL = (1000 * 60 * 5)

    init {
        onlineMap = hashMapOf<String, OnlineUser>()
        checkMap = hashMapOf<String, Disposable>()
    }

    @Synchronized
    fun checkOnline(context: Context, personBean: PersonBean?) {
        if (null == personBean) {
            return
        }
        Log.i(TAG,"Send ${personBean.identify} heartbeat online")
        val onlineUser = onlineMap[personBean.identify]
        // Returns early when the last check for this identify was under CHECK_INTEVAL (300000 ms)
        // ago; for example, a check four minutes ago returns here.
        if (null != onlineUser && (System.currentTimeMillis() - onlineUser.lastCheckTime) < CHECK_INTEVAL) {
            return
        }
        val disposable = checkMap[personBean.identify]
        // A pending timer means a check is already in flight, so neither a second message nor a
        // second push is started.
        if (null != disposable) {
            return
        }
        Log.i(TAG,"Really send ${personBean.identify} heartbeat online")
        val user = OnlineUser()
        user.indentity = personBean.identify
        user.lastCheckTime = System.currentTimeMillis()
        // The check time is recorded before sending, so the throttle still applies if the timer is
        // later cancelled.
        onlineMap[personBean.identify] = user
        OnlineInterceptor.sendOnlineMessage(personBean.identify)
        // Falls back to an FCM push unless an online reply cancels this within CHECK_TIME_OUT
        val single = Observable.just(personBean.identify).delay(CHECK_TIME_OUT, TimeUnit.MILLISECONDS)
        single.subscribe(object : Observer<String> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                // onSubscribe runs during subscribe, so the Disposable is stored before the timer
                // can fire and before onlineReply looks for it.
                checkMap[personBean.identify] = d
            }

            override fun onNext(t: String) {
                Log.i(TAG,"To push ${personBean.identify} FCM")
                pushFCM(context, personBean)
                synchronized(OnlineManager) {
                    checkMap.remove(personBean.identify)
                }
            }

            override fun onError(e: Throwable) {

            }
        })
    }

    private fun pushFCM(context: Context, personBean: PersonBean) {
        ObdarioRestClient.pushFcmById(
            context,
            personBean.pid,
            UserInfoHelper.getUserName(),
            context.getString(R.string.txt_new_msg_title)
        )
    }

    @Synchronized
    fun onlineReply(identity: String) {
        // Removing the entry lets a later checkOnline start a new check; an unknown identity only
        // yields null.
        var disposable = checkMap.remove(identity)
        Log.i(TAG,"To stop ${identity} FCM messages sent")
        if (null != disposable && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    class OnlineUser {
        var lastCheckTime = 0L
        var indentity = ""
        var onlineType = 0
        var nonce = 0
    }

    interface IOnlineListener {
        fun onSuccess()
        fun onFaile(errorCode: Int)
    }
}
