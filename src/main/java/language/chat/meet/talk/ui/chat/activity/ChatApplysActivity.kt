/*
 * Shows people who have a relation to the current user, leaving out the current user, and opens a
 * chat when one of their rows is tapped. The list is ordered by intimacy scores fetched from the
 * server. onResume registers for EventBus events and loads the list, and onPause unregisters, so
 * events arrive only while the screen is in the foreground. A read-message event reloads and
 * re-sorts the list, while a new-message event only redraws the current rows. initData uses the
 * toolbar that initView assigns, so it depends on initView having run first.
 */
package language.chat.meet.talk.ui.chat.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import app.base.BaseMvpActivity
import app.base.BaseView
import app.base.ListRecyclerAdapter
import app.base.MvpPresenter
import app.call.action.ChatHelper
import app.call.action.PersonRepository
import app.call.action.UserPrefs
import app.http.download.ImManager
import app.im.model.IMMessageHolder
import app.im.model.MessageReadEvent
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.ui.chatlist.adapter.ApplyListAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

@Route(path = "/app/chat_applys")
class ChatApplysActivity : BaseMvpActivity<MvpPresenter<BaseView>, BaseView>(),
    ListRecyclerAdapter.OnItemClickListener {

    private lateinit var toolbar: Toolbar
    private lateinit var mAdapter: ApplyListAdapter

    /**
     * No presenter is used; the one network call goes straight through ImManager.
     */
    override fun createPresenter(): MvpPresenter<BaseView>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_apply
    }

    override fun initData() {
        ToolbarBuilder(toolbar)
            .setTitle(getString(R.string.apply_title))
            .setListener(this)
            .setup()
        setSupportActionBar(toolbar)
    }

    override fun initView() {
        toolbar = findViewById(R.id.toolbar)
        // The adapter starts empty and is filled once loadIntimacy runs from onResume.
        mAdapter = ApplyListAdapter(this, emptyList(), "PAGE_APPLYS")
        findViewById<RecyclerView>(R.id.rvChatApplyList).apply {
            layoutManager = LinearLayoutManager(this@ChatApplysActivity)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener(this)
    }

    override fun initListener() {}

    override fun onItemClick(view: View?, position: Int) {
        if (view == null) return
        when (view.id) {
            // Only taps on this row view open a chat. The row's tag must carry its PersonBean, and
            // a missing tag makes the tap do nothing.
            R.id.rl_chat_layout -> {
                val person = view.tag as PersonBean? ?: return
                ChatMessageActivity.launch(this, person, "chat_apply")
            }
        }
    }

    /**
     * Exactly one of the placeholder and the list is visible after each call, and every setItems
     * in loadIntimacy is followed by it.
     */
    private fun updateEmptyView() {
        if (mAdapter.getItems().isEmpty()) {
            findViewById<View>(R.id.lyEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvChatApplyList).visibility = View.GONE
        } else {
            findViewById<View>(R.id.lyEmpty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvChatApplyList).visibility = View.VISIBLE
        }
    }

    // Loads the applicants (excluding the current user) and orders them by intimacy fetched from the server
    private fun loadIntimacy() {
        val myPid = UserPrefs.ImSwitches.getCurrentPid(this)
        val raw = PersonRepository.findPersonsWithRelation2()?.filter { it.pid != myPid }
        val persons = ChatHelper.loadLocalPersons(this, raw)
        // Grouping by pid lets each server entry find its person by uid. If a pid appears twice,
        // for example two entries with pid 5, only the first in that group receives the score.
        val uidPersonsMap = persons?.groupBy { it.pid }

        // With no pid to ask about, no request is made and the local list is shown at once.
        if (uidPersonsMap?.isNotEmpty() == true) {
            val uidArr = JSONArray()
            // Builds the request body from the map keys; pids 12 and 34 are sent as the string
            // "[12,34]".
            uidPersonsMap.keys.forEach { uidArr.put(it) }

            ImManager.fetchIntimacy(this, uidArr.toString(),
                object : HttpCallback {
                    override fun onFailure(statusCode: Int, error: Throwable?) {
                        // 接口失败，保持原列表
                        mAdapter.setItems(persons)
                        updateEmptyView()
                    }

                    override fun onSuccess(json: JSONObject?) {
                        if (json == null) {
                            mAdapter.setItems(persons)
                            updateEmptyView()
                            return
                        }
                        val arrayDatas = json.optJSONArray("data")
                        // A null or empty "data" array shows the local list as is.
                        if (arrayDatas == null || arrayDatas.length() <= 0) {
                            mAdapter.setItems(persons)
                            updateEmptyView()
                            return
                        }

                        for (j in 0 until arrayDatas.length()) {
                            val objData = arrayDatas.optJSONObject(j) ?: continue
                            val uid = objData.optInt("uid", 0)
                            val intimacy = objData.optInt("intimacy", 0)
                            // Entries that are not objects, or whose uid is missing or 0, are
                            // skipped, and uids not found in the map are ignored.
                            if (uid == 0) continue
                            uidPersonsMap[uid]?.let { list ->
                                val p = list[0]
                                // Any positive score pins the person: intimacy 3 sets isMarkTop
                                // true, and 0 sets it false. People absent from the response keep
                                // their earlier values.
                                p.isMarkTop = intimacy > 0
                                p.intimacy = intimacy
                            }
                        }
                        // Highest intimacy first
                        mAdapter.setItems(uidPersonsMap.values.flatten().sortedByDescending { it.intimacy })
                        updateEmptyView()
                    }
                })
        } else {
            mAdapter.setItems(persons)
            updateEmptyView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: IMMessageHolder) {
        // Only redraws the rows; the list contents and order stay as they are.
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReadEvent(msg: MessageReadEvent) {
        // A change in read state triggers a full reload, including a new server request.
        loadIntimacy()
    }

    override fun onPause() {
        super.onPause()
        // Pairing this with the register in onResume keeps the activity from being registered
        // twice, which EventBus rejects.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        StatEx.trackPage("page_friend_request")
        EventBus.getDefault().register(this)
        // Reloading on every resume refreshes the order after returning from a chat.
        loadIntimacy()
    }

}
