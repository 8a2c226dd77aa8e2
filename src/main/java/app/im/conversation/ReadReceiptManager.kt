/*
 * Approximates read state for sent messages. markPeerRead picks a simulated read time a minute or
 * two after a message, stores it on the message via MsgCustomBean and queues the peer.
 * RefreshHandler later posts the queued peer ids as an IdentifyListHolder event. isPeerRead
 * combines the SDK's own flag with that stored time, and handleReceipts forwards real SDK receipts
 * for members only. A peer is eligible only after cachePeer has added it to the small LRU cache.
 */
package app.im.conversation

import android.os.Handler
import android.os.Message
import androidx.collection.LruCache
import app.call.action.MembershipUtils
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.MsgCustomBean
import com.tencent.TIMMessageStatus
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashSet
import kotlin.random.Random

/**
 * Estimates when peers have read the messages sent to them and posts the
 * ids of the affected peers over EventBus.
 */
object ReadReceiptManager {


    private const val TAG = "MESSAGE_RECEIPT"

    class IdentifyListHolder(val identifyList: HashSet<String>)

    private fun postIdentifyList(set: HashSet<String>) {
        if (set.isEmpty()) {
            return
        }
        /**
         * A copy is posted because the handler clears the shared set right after posting.
         */
        val identifyListCopy = HashSet<String>(set)
        EventBus.getDefault().post(IdentifyListHolder(identifyListCopy))
    }

     fun markPeerRead(peer: String, msg: V2TIMMessage) {

        if (msg.isSelf && (isPeerCached(peer))) {
                if (updateNextReadTimestamp(msg.timestamp)) {
                    // Example: a message at 1000 with a drawn offset of 90 gives 1090, so the
                    // flush runs after 91 seconds, one second past the read time.
                    val delaySeconds: Long = mNextReadTimestamp - msg.timestamp  + 1
                    mHandler.sendEmptyMessageDelayed(MSG_CHAT_READ, delaySeconds * 1000)
                }
                val customBean = MsgCustomBean.newInstance(msg)
                customBean.chatReadTime = mNextReadTimestamp
                customBean.save(msg)
                mCacheIdentifyList.add(peer)
        }
    }

    private var mNextReadTimestamp: Long = 0

     fun updateNextReadTimestamp(lastMsgTime: Long): Boolean {
        val now = System.currentTimeMillis() / 1000

        // A new read time is drawn only when none exists or the previous one passed more than 10
        // seconds ago. Otherwise later messages share the pending time and no extra flush is
        // scheduled.
        if (mNextReadTimestamp == 0L || mNextReadTimestamp + 10 < now) {
            val r = lastMsgTime.let {
                // Seeding with the message time makes the 60 to 179 second offset repeat for the
                // same timestamp.
                Random(it)
            }.nextLong(
                60 , 180)
            mNextReadTimestamp = lastMsgTime + r
            return  true
        }
        return  false
    }

    const val MSG_CHAT_READ = 100
    private val  mHandler  =  RefreshHandler()
    class RefreshHandler:Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what?:0 == MSG_CHAT_READ) {
                postIdentifyList(mCacheIdentifyList)
                mCacheIdentifyList.clear()

            }
        }


    }

    private var mCacheIdentifyList = HashSet<String>()

    /**
     * Holds at most 10 peers; an evicted peer gets no simulated reads until it is cached again.
     */
    private var mCacheChat = LruCache<String, Boolean>(10)

    fun isPeerCached(peer: String): Boolean {
       val peerCached = mCacheChat.get(peer)
        return  peerCached?:false
    }

    fun isPeerRead(msg: V2TIMMessage) :Boolean {
        var peerRead = msg.isPeerRead
        if (!peerRead) {
            val bean = MsgCustomBean.newInstance(msg)
            val now = System.currentTimeMillis() / 1000
            if ((bean.chatReadTime > 0) && (bean.chatReadTime < now)) {
                peerRead = true
            }
        }
        // A message that did not send successfully is never reported as read, whatever its flags
        // say.
        if (msg.status != TIMMessageStatus.SendSucc.status) {
            peerRead = false
        }
        return peerRead
    }

    fun handleReceipts(list: List<V2TIMMessageReceipt>){
        if (MembershipUtils.isMember()) {
            val chatReadList = list.map { element ->
                element.userID
            }
            postIdentifyList(HashSet(chatReadList))
            return
        }
    }

    fun cachePeer(peer: String,isGroup: Boolean){
        if (isGroup) {
            mCacheChat.put(peer, true)
        }
    }

    fun markMessagesRead(message: ArrayList<IMMessage>) {
        var index = 0
        message.size.let {
            while (  index < it) {
                val chatMsg  = message[index ++]
                // FunctionMessage entries and other senders' messages are passed over without
                // ending the scan.
                if (chatMsg.isSelf && chatMsg !is FunctionMessage ) {
                    if (chatMsg.originMessage!!.isPeerRead) {
                        // stop at the first own message the peer has already read
                        break;
                    }
                    val customBean = MsgCustomBean.newInstance(chatMsg.originMessage!!)
                    // Only an unset time is filled, using the message's own timestamp, so
                    // isPeerRead treats the message as read once that moment has passed.
                    if (customBean.chatReadTime == 0L) {
                        customBean.chatReadTime = chatMsg.timestamp
                        customBean.save(chatMsg.originMessage!!)
                    }
                }
                continue
            }
        }
    }
}
