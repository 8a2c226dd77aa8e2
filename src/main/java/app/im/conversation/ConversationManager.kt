/*
 * Keeps an in-memory, ordered list of PersonBean contacts that mirrors the IM SDK's one-to-one
 * conversations, and hands it to a single PersonListListener. init registers the SDK conversation
 * and message listeners, loads the mark-top map and asks for the conversation list. Changed or new
 * conversations go through classifyConversations: users already in PersonRepository are merged
 * directly, and the rest go to requestPersonsByServer. Most paths end in updatePersons, which
 * merges, filters the blacklist, regroups, sorts and calls the callback. conversationManager is
 * lateinit, so init must run before any request or listener path uses it.
 */
package app.im.conversation

import app.call.action.PersonRepository
import app.im.callback.DeleteCallback
import app.im.callback.PersonListListener
import app.im.model.BlackListChangedEvent
import app.util.BlackListManager
import com.google.gson.Gson
import com.obdario.common.model.PersonBean
import com.tencent.TIMConversation
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.imsdk.v2.IMUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationManager
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 会话列表管理：把IM会话与本地联系人对应起来，排序后通知页面刷新。
 */
object ConversationManager {

  const val TAG = "IMConvMgr"

  /**
   * Page size passed to getConversationList; requestPersonsByServer batches with its own literal
   * 100.
   */
  private const val PAGE_COUNT = 100 //从V2接口中分页获取的数量
  internal const val MAX_COUNT = 1000 //从V2接口中最大获取数量

  private lateinit var conversationManager: V2TIMConversationManager

  /**
   * When sorting, updatePersons replaces this with a new list, so a list returned earlier by
   * getPersons stops receiving later changes.
   */
  private var localPersons = ArrayList<PersonBean>() // 全量列表

  /**
   * Keyed by identify and filled from PersonRepository.findTopPersons.
   */
  private var markTopPersonMap = HashMap<String, PersonBean>() // mapping列表

  private var refreshCallback: PersonListListener? = null // 总刷新页面回调

  /**
   * Change and new-conversation events take the same classify path; a finished server sync reloads
   * the list from the first page.
   */
  private val conversationListener = object: V2TIMConversationListener() {
    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
      logMessage("V2TIMConversationListener", "Conversation Changed. listSize: ${conversationList?.size}")
      conversationList?.let {
        classifyConversations(conversationList)
      }
    }

    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
      logMessage("V2TIMConversationListener", "New Conversation. listSize: ${conversationList?.size}")
      conversationList?.let {
        classifyConversations(conversationList)
      }
    }

    override fun onSyncServerFinish() {
      logMessage("V2TIMConversationListener", "Sync Server Finish.")
      refreshLocalConversation()
    }
  }


  /**
   * Example: conversations for A, B and C where only A and B exist in PersonRepository; A and B
   * are merged with sorting, and only C goes to the server request.
   */
  internal fun classifyConversations(conversations: List<V2TIMConversation>) {
    val localCheckPerson = PersonRepository.findPersonsByIds(conversations.map { it.userID })
    val groupBy = conversations.groupBy {
      if (localCheckPerson?.find { p-> p.identify.equals(it.userID) } != null) "local_has" else "local_no"
    }
    // 分类
    val localList = groupBy["local_has"]
    val localNoList = groupBy["local_no"]
    logMessage("contrastLocalPerson", "localList: ${localList?.size} , localNoList: ${localNoList?.size}")
    // 1. 本地PersonRepository存在的通过本地列表
    if (localList?.isNotEmpty() == true) {
      val persons = PersonRepository.findPersonsByIds(conversations.map { it.userID })
      updatePersons(persons!!, true)
    }

    // 2. 不存在的走网络获取
    if (localNoList?.isNotEmpty() == true) {
      requestPersonsByServer(localNoList)
    }
  }


  private fun logMessage(method: String, msg: String) {
    AppContextHelper.logger.log("$TAG# $method", msg)
  }


  /**
   * 从本地刷新
   */
  private fun refreshLocalConversation() {
    logMessage("refreshLocalConversation", "try refresh local conv.")
    // Starts from seq 0; the count argument is handed to ConversationListCallback.
    requestConversationList(0, 0)
  }


  /**
   * If findTopPersons returns null, the old map is kept rather than cleared.
   */
  private fun rebuildMarkTopMap() {
    val findTopPersons = PersonRepository.findTopPersons()
    if(findTopPersons != null) {
      markTopPersonMap.clear()
      for(p in findTopPersons) {
        markTopPersonMap.put(p.identify, p)
      }
    }
  }


  internal fun requestConversationList(seq: Long, count: Int) {
    logMessage("requestConvList", "seq: $seq, count: $count")
    conversationManager.getConversationList(seq, PAGE_COUNT, ConversationListCallback(count))
  }


  fun setRefreshCallback(l: PersonListListener) {
    refreshCallback= l
  }


  private var initialized = false
  fun init() {
    // Calls after the first return at once, so listeners are registered only once.
    if (initialized) { return }
    initialized = true
    // Must be assigned before refreshLocalConversation, which calls getConversationList on it.
    conversationManager = V2TIMManager.getConversationManager()
    conversationManager.setConversationListener(conversationListener)
    V2TIMManager.getMessageManager().addAdvancedMsgListener(ImMessageListener)
    rebuildMarkTopMap()

    refreshLocalConversation()
  }


  /**
   * 更新
   */
  fun updatePersons(convList: List<PersonBean>, needSort: Boolean) {
    // Invalid or blacklisted entries in the input are dropped; entries already in localPersons are
    // not re-checked here.
    val persons = convList.filter { BlackListManager.isValid(it) && !BlackListManager.isBlack(it) }

    // Merge by identify: a known person is replaced in place and a new one is appended at the end.
    persons.forEach { per ->
      val index = localPersons.indexOfFirst { it.identify == per.identify }
      if (index >= 0) {
        localPersons[index] = per // 更新整个 PersonBean
      } else {
        localPersons.add(per)
      }
    }

    // With needSort false, the merged list keeps its order and no lastMsg fields are refreshed.
    if(needSort) {
      // A person with no last message, or one that can't be built, falls into "no_msg", which is
      // never added to resultList, so sorting drops it. Admin is checked before mark-top, so an
      // admin is never in the mark-top group.
      val groups = localPersons.groupBy {
        // Grouping also writes lastMsg and lastMsgTime onto each person as a side effect.
        val timConv = it.toConversation()
        val v2 = timConv.lastMessage
        val createMessage = v2?.let { MessageFactory.createMessage(it) }
        if (createMessage == null) {
          "no_msg"
        } else {
          it.lastMsg = createMessage.summary
          it.lastMsgTime = createMessage.timestamp
          when {
            it.isAdmin() -> "admin"
            it.isMarkTop -> "marktop"
            else -> "normal"
          }
        }
      }
      // 4. 组装
      val resultList = ArrayList<PersonBean>()
      // 置顶的
      val martTop = groups["marktop"]
      val adminList = groups["admin"]
      val normalList = groups["normal"]
      logMessage("updateConversation", "martTop:${martTop?.size}, normalList:${normalList?.size}, admin:${adminList?.size}")
      // Final order: mark-top sorted by MarkTopSortComparator, then an admin with unread messages,
      // then the read admin and normal persons sorted together by ConversationSortComparator.
      if(martTop != null) {
        resultList.addAll(martTop.sortedWith(MarkTopSortComparator()))
      }
      val lastList = ArrayList<PersonBean>()
      // 系统推荐
      if(adminList != null && adminList.isNotEmpty()) {
        // Only the first admin is used; with two admins, adminList[1] is left out of resultList.
        val conv = adminList[0].toConversation()
        // 未读
        if(conv.unreadCount > 0) {
          resultList.add(adminList[0]);
        } else {
          lastList.add(adminList[0])
        }
      }
      if(normalList != null) {
        lastList.addAll(normalList)
      }
      if(lastList.size > 1) {
        lastList.sortWith(ConversationSortComparator())
      }

      resultList.addAll(lastList)
      // Persons in the "no_msg" group are not in resultList, so they leave localPersons here.
      localPersons = resultList
    }
    AppContextHelper.logger.log("ICM#updateConversation", "refresh person list -- ${localPersons.size}")
    refreshCallback?.onPersonsReceived(localPersons)
  }


  /**
   * 更换了昵称
   */
  fun updateNickName(pid: Int, nickName: String) {
    // Renames in place and notifies without re-sorting.
    localPersons.firstOrNull { it.pid == pid }?.nickName = nickName
    notifyRefresh()
  }


  /**
   * 新的通知
   */
  fun refreshPerson(personBean: PersonBean) {
    updatePersons(listOf(personBean), true)
  }


  fun getV2Conversation(identify: String): V2TIMConversation {
    // Converts the older TIM C2C conversation into its V2 form through IMUtils.transV2Conv.
    return IMUtils.transV2Conv(getTIMConversation(identify))
  }


  fun getTIMConversation(identify: String): TIMConversation {
    return TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify)
  }


  fun getPersons(): ArrayList<PersonBean> {
    return localPersons
  }


  fun setBlack(personBean: PersonBean, isBlack: Boolean) {
    // 判断一下
    val is_black = BlackListManager.isBlack(personBean)
    // No-op when the blacklist state already matches.
    if(is_black == isBlack)
      return

    if(isBlack) {
      BlackListManager.addBlack(personBean)
      // 需要从列表中移除掉该会话的信息。
      localPersons.remove(personBean)
      updatePersons(emptyList(), true)
    } else {
      BlackListManager.removeBlack(personBean)
      // Goes through updatePersons, so the person comes back only if BlackListManager.isValid
      // accepts it.
      updatePersons(listOf(personBean), true)
    }
    logMessage("onBlackListChange", "personId: "+personBean.identify + ", isBlack: $isBlack")
    // Posted after the list has been rebuilt and sent to the callback.
    EventBus.getDefault().post(BlackListChangedEvent())
  }


  fun clear() {
    localPersons.clear();
    markTopPersonMap.clear()
  }


  fun setMarkTop(personBean: PersonBean, isMarkTop: Boolean) {
    if(personBean.isMarkTop == isMarkTop)
      return
    // Persisted first, so the rebuilt map and the following re-sort see the new state.
    PersonRepository.updateMarkTop(personBean, isMarkTop)
    rebuildMarkTopMap()
    logMessage("onMarkTop", "isMarkTop = $isMarkTop")
    updatePersons(listOf(personBean), true)
  }



  fun refreshAll() {
    // An empty merge with sorting just regroups the current list and notifies.
    updatePersons(emptyList(), true)
  }


  fun notifyRefresh() {
    logMessage("onRefresh","refresh size -- ${localPersons.size}")
    refreshCallback?.onPersonsReceived(localPersons)
  }


  /**
   * 删除没有消息的会话，其余会话的用户ID按每页100个分页向服务器请求联系人
   */
  fun requestPersonsByServer(convList: List<V2TIMConversation>) {
    logMessage("requestPersonByServer", "request size :${convList.size}")
    // 没有聊天记录的列表，先单独过一轮
    val noMsgs = ArrayList<V2TIMConversation>()


    // noMsgs ends up holding conversations whose last message can be built; conversations with
    // none are deleted instead of requested.
    for(p in convList) {
      val v2 = p.lastMessage
      val createMessage = v2?.let { MessageFactory.createMessage(it) }
      if(null == createMessage) {
        deleteConversation(p.userID)
      } else {
        noMsgs.add(p)
      }
    }

    val splitValue = ArrayList<ArrayList<String>>()
    var tempList = ArrayList<String>()

    // User IDs are cut into batches of 100, for example 250 IDs give batches of 100, 100 and 50.
    for(c in noMsgs) {
      tempList.add(c.userID)
      if(tempList.size == 100) {
        splitValue.add(tempList)
        tempList = ArrayList()
      }
    }
    if(tempList.isNotEmpty()) {
      splitValue.add(tempList)
    }

    logMessage("requestPersonByServer","request service --  page:${splitValue.size}, allCount:${noMsgs.size}")

    val gson = Gson()
    // Each batch is one emission; fetching runs on the io scheduler and results are delivered on
    // the Android main thread.
    Observable.fromArray(*splitValue.toTypedArray())
      .map(GsonMapFunction(gson))
      .compose(FetchPersonsFunction)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(PersonsSuccessConsumer, PersonsErrorConsumer)
  }



  /**
   * 删除会话并清除消息
   */
  fun deleteConversation(identify: String?, callback: DeleteCallback? = null) {
    logMessage("deleteConversationAndMsg", "delete identify :$identify")
    // A null identify throws NullPointerException here; deletion continues in DeleteValueCallback
    // with the optional callback.
    ImMessageManager.fetchHistoryMessagesFromList(identify!!, ArrayList(), DeleteValueCallback(identify, callback))
  }
}
