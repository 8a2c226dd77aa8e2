/*
 * Holds back messages from senders not stored as friends, fetches and saves their profile, and
 * then delivers the message through IMHelper only if the saved record has a nonzero relation.
 * Friends are only notified and passed through. If the fetch fails with an error, the message is
 * delivered anyway.
 */
package com.obdario.common.im.interceptor

import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.im.IMHelper
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.PersonStatusHelper
import com.tencent.TIMMessage
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class LocalNoPersonInterceptor : IMessageInterceptor() {

    /**
     * Last sender whose profile fetch started; only one is kept, so for senders A, A, B, A the
     * fetch runs for the first A, for B and for the last A.
     */
    private var lastIdentify: String?=null

    override fun checkAction(type: Int): Boolean=true

    override fun onAction(message: TIMMessage): Boolean {
        val queryFriendByIdentify = DbPersonHelper.queryFriendByIdentify(message.sender)
        if(queryFriendByIdentify!=null&&PersonStatusHelper.isFriend(queryFriendByIdentify)){
            queryFriendByIdentify.onNewMessage()
           return false
        }
        // A repeat from the same sender returns false and goes to normal delivery without another
        // fetch.
        if(message.sender==lastIdentify) return false
        lastIdentify=message.sender
        Observable.just(message).flatMap {
            Observable.create<TIMMessage> { er->
                ObdarioRestClient.getInfoById(IMHelper.getInstance().appContext,message.sender,object :JSONResponseHandler(){
                    override fun onFailure(statusCode: Int, error: Throwable?) {
                        if(error!=null){
                            er.onError(error)
                        }
                    }

                    override fun onSuccess(jsonObject: JSONObject?) {
                        if(jsonObject!=null){
                            val personBean=PersonBean(jsonObject.optJSONObject("data"))
                            DbPersonHelper.updateFriend(personBean)
                            personBean.onNewMessage()
                        }
                        // Emits even when the body is null, so onNext still runs against whatever
                        // the database already holds.
                        er.onNext(it)
                        er.onComplete()
                    }
                })
            }
        }.subscribe(object :Observer<TIMMessage>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: TIMMessage) {
                val queryFriendByIdentify = DbPersonHelper.queryFriendByIdentify(message.sender)
                // Re-reads the record saved by onSuccess; a relation of 0 keeps the message
                // undelivered.
                if(queryFriendByIdentify!=null&&queryFriendByIdentify.relation!=0){
                  IMHelper.getInstance().onNewMessages(listOf(t))
                }
            }

            override fun onError(e: Throwable) {
                IMHelper.getInstance().onNewMessages(listOf(message))
            }

        })
        // Intercepts now. Any delivery happens later, from onNext or, when the fetch fails, from
        // onError.
        return true
    }
}
