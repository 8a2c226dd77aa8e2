/*
 * Shows the strangers returned by the presenter's greet list right after login and lets the user
 * greet them all or skip. Greeting all sends one custom IM message carrying the default text to
 * each listed person. It then reports their comma-joined pids to the presenter's addFriend. When
 * addFriendSuccess comes back, every listed person is updated in the local database and the screen
 * routes to the main page and finishes. Skipping asks for confirmation in a two-button dialog
 * before routing the same way. The persons list is shared with the adapter, so the greeting and
 * reporting code acts on whatever the adapter currently holds.
 */
package language.chat.meet.talk.ui.login.activity

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.router.ActivityRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.base.BaseActivity
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.Message
import com.obdario.common.utils.Lg
import com.obdario.common.model.IMessage
import com.obdario.common.model.MessgeJsonBean
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import language.chat.meet.R
import language.chat.meet.talk.mvp.contract.TalkContract
import language.chat.meet.talk.mvp.presenter.TalkPresenter
import language.chat.meet.talk.ui.talk.adapter.TalkListAdapter
import language.chat.meet.talk.widget.dialog.TwoButtonDialog

@Route(path = "/app/greet_all")
class GreetAllActivity : BaseActivity<TalkPresenter, TalkContract.View>(), View.OnClickListener, TalkContract.View {

    // Shared with the adapter, which fills it with the loaded strangers
    private val persons = arrayListOf<PersonBean>()
    private lateinit var mAdapter: TalkListAdapter
    /**
     * These getters run findViewById on every access instead of caching the view.
     */
    private val rvRecommendList: RecyclerView get() = findViewById(R.id.rvRecommendList)
    private val tvLoginSkip: View get() = findViewById(R.id.tvLoginSkip)
    private val tvWaveAll: View get() = findViewById(R.id.tvWaveAll)
    private val greatLoadingView: ContentLoadingProgressBar? get() = findViewById(R.id.greatLoadingView)

    override val layoutId: Int
        get() = R.layout.activity_login_success

    override fun createPresenter(): TalkPresenter {
        return TalkPresenter()
    }

    override fun initTitleBar() {
    }

    override fun initView() {

        StatEx.onEvent("login_greet_all_page")
        mAdapter = TalkListAdapter(this@GreetAllActivity, false, persons)
        rvRecommendList.layoutManager = LinearLayoutManager(this@GreetAllActivity)
        rvRecommendList.adapter = mAdapter
        tvLoginSkip.setOnClickListener(this)
        tvWaveAll.setOnClickListener(this)
    }

    override fun initData() {
        loadData()
    }

    /**
     * The presenter answers through updateGreetList. If mPresenter is null, nothing loads and the
     * list stays empty.
     */
    private fun loadData() {
        val presenter = mPresenter
        presenter?.getGreetList(this, 1, true)
    }

    override fun dismissLoading() {
        stopLoading()
    }

    override fun showLoading() {
        startLoading()
    }

    /**
     * Joins the pids in list order with commas, so pids 12, 34 and 56 give "12,34,56" and an empty
     * list gives "". With no presenter, nothing is reported and addFriendSuccess never fires, so
     * the page does not navigate.
     */
    private fun reportGreetedIds() {
        val stringBuilder = StringBuilder()
        val size = persons.size
        for (i in 0 until size) {
            val person = persons[i]
            if (i != 0) {
                stringBuilder.append(",")
            }
            stringBuilder.append(person.pid)
        }
        val presenter = mPresenter
        if (presenter != null) {
            presenter.addFriend(this, stringBuilder.toString())
        }
    }

    override fun updateGreetList(strangerList: ArrayList<PersonBean>, text: String?) {
        mAdapter.setData(strangerList)
        // The loading indicator is hidden here directly, in addition to the presenter's
        // dismissLoading path.
        stopLoading()
    }

    /**
     * code and ids are not checked. The update covers every person currently listed, not just the
     * ids the server returned.
     */
    override fun addFriendSuccess(code: Int, ids: String) {
        for (person in persons) {
            DbPersonHelper.updateFriend(person)
        }
        navigateToMain()
    }

    /** The other lists and answers of the talk contract are not shown on this page. */
    override fun updateTalkList(strangerList: ArrayList<PersonBean>, nextPage: String?) {}
    override fun onLoadmoreResponse(strangerList: ArrayList<PersonBean>, nextPage: String?) {}
    override fun receiveFriendSuccess(id: Int) {}
    override fun netError() {}
    override fun getFriendsSuccess() {}

    /**
     * A fresh instance is passed for each message. A failed send is only logged and does not stop
     * the other sends or the friend report.
     */
    class GreetMessageCallback : Message.SendMessageListener {
        override fun onSuccess(message: IMessage) {

        }

        override fun onError(code: Int, reason: String) {
            Lg.d("dev_user", code.toString())
        }
    }


    fun startLoading() {
        // The view lookup can return null, so the check runs before touching it.
        val greatLoadingView = greatLoadingView
        if (greatLoadingView != null) {
            // Visibility is set explicitly alongside show() and hide(), so the bar is shown or
            // removed right away.
            greatLoadingView.visibility = View.VISIBLE
            greatLoadingView.show()
        }
    }

    fun stopLoading() {
        val greatLoadingView = greatLoadingView
        if (greatLoadingView != null) {
            greatLoadingView.visibility = View.GONE
            greatLoadingView.hide()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLoginSkip -> showSkipDialog()
            R.id.tvWaveAll -> {
                StatEx.onEvent("login_greet_all_click_num")
                sendGreetMessages()
            }
        }
    }

    /**
     * The sends are started in a loop and reportGreetedIds runs right after it, without waiting
     * for any send callback.
     */
    private fun sendGreetMessages() {
        val size = persons.size
        for (i in 0 until size) {
            val person = persons[i]
            if (person != null) {
                val bean = MessgeJsonBean()
                val string = getString(R.string.default_message)
                bean.primaryText = string
                bean.reviseText = ""
                // Each message goes to the person's identify value, with the default_message
                // resource as primary text and an empty reviseText.
                IMHelper.getInstance().sendCustomMessage(person.identify, bean, GreetMessageCallback())
            }
        }
        reportGreetedIds()
    }

    private fun showSkipDialog() {
        // The dialog has an empty title. The left button leaves for the main page without sending
        // any greetings, and the right button's handler is empty, so choosing it keeps the user
        // here.
        TwoButtonDialog.newInstanceWithDesc("",
                getString(R.string.greet_all_remind),
                getString(R.string.greet_all_sure),
                getString(R.string.greet_all_not_yet))
                .setListener(object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onLeftClick() {
                        navigateToMain()
                    }

                    override fun onRightClick() {

                    }
                })
                .show(fragmentManager, "greet_tips_dialog")
    }

    private fun navigateToMain() {
        // finish() removes this page from the back stack, so Back from the main page does not
        // return here.
        ActivityRouter.navigate(this@GreetAllActivity, "/app/main")
        finish()
    }


}
