package language.chat.meet.talk.ui.login.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.b.Navigator
import com.obdario.common.d.BaseActivity
import com.obdario.common.e.PersonStore
import com.obdario.common.f.IMManager
import com.obdario.common.f.d.MessageSender
import com.obdario.common.g.Logger
import com.obdario.common.model.IMessage
import com.obdario.common.model.MessgeJsonBean
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import kotlinx.android.synthetic.main.activity_login_success.*
import language.chat.meet.R
import language.chat.meet.talk.mvp.a.GreetContract
import language.chat.meet.talk.mvp.b.GreetPresenter
import language.chat.meet.talk.ui.a.a.StrangerAdapter
import language.chat.meet.talk.widget.a.ConfirmDialog

@Route(path = "/app/greet_all")
class GreetAllActivity : BaseActivity<GreetPresenter>(), View.OnClickListener, GreetContract.GreetView {

    // Shared with the adapter, which fills it with the loaded strangers
    private val persons = arrayListOf<PersonBean>()
    private lateinit var mAdapter: StrangerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_login_success
    }

    override fun createPresenter(): GreetPresenter {
        return GreetPresenter()
    }

    override fun initView() {

        StatEx.instance.onEvent("login_greet_all_page")
        mAdapter = StrangerAdapter(this@GreetAllActivity, false, persons)
        rvRecommendList.layoutManager = LinearLayoutManager(this@GreetAllActivity)
        rvRecommendList.adapter = mAdapter
        tvLoginSkip.setOnClickListener(this)
        tvWaveAll.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun loadData() {
        val presenter = getPresenter()
        presenter?.loadStrangers(this, 1, true)
    }

    override fun hideLoading() {
        stopLoading()
    }

    override fun showLoading() {
        startLoading()
    }

    /**
     * Joins the pids with commas, for example "12,34,56". An empty list sends "".
     */
    private fun reportGreetedIds() {
        val stringBuilder = StringBuilder()
        val size = persons.size
        for (i in 0 until size) {
            val person = persons[i]
            if (i != 0) {
                stringBuilder.append(",")
            }
            stringBuilder.append(person.getPid())
        }
        val presenter = getPresenter()
        if (presenter != null) {
            presenter.greetAll(this, stringBuilder.toString())
        }
    }

    /**
     * The adapter fills the shared persons list, so the greet actions act on whatever this
     * delivered.
     */
    override fun showStrangers(strangerList: ArrayList<PersonBean>, text: String) {
        mAdapter.setData(strangerList)
        stopLoading()
    }

    /**
     * Saves every listed person before leaving, regardless of code.
     */
    override fun onGreetDone(code: Int, ids: String) {
        for (person in persons) {
            PersonStore.update(person)
        }
        navigateToMain()
    }

    /**
     * A nested class, not inner, so it holds no reference to the activity after it finishes. Send
     * failures are only logged.
     */
    class GreetMessageCallback : MessageSender.MessageCallback {
        override fun onSuccess(message: IMessage) {

        }

        override fun onError(code: Int, reason: String) {
            Logger.log("dev_user", code.toString())
        }
    }


    fun startLoading() {
        // The synthetic view lookup can return null, so the check runs before touching it.
        if (greatLoadingView != null) {
            greatLoadingView.visibility = View.VISIBLE
            greatLoadingView.b()
        }
    }

    fun stopLoading() {
        if (greatLoadingView != null) {
            greatLoadingView.visibility = View.GONE
            greatLoadingView.a()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLoginSkip -> showSkipDialog()
            R.id.tvWaveAll -> {
                StatEx.instance.onEvent("login_greet_all_click_num")
                sendGreetMessages()
            }
        }
    }

    /**
     * Messages are sent without waiting for any result. The greet report goes out right away,
     * whatever each send returns.
     */
    private fun sendGreetMessages() {
        val size = persons.size
        for (i in 0 until size) {
            val person = persons[i]
            if (person != null) {
                val bean = MessgeJsonBean()
                val string = getString(R.string.default_message)
                bean.setPrimaryText(string)
                bean.setReviseText("")
                IMManager.getInstance().sendMessage(person.getIdentify(), bean, GreetMessageCallback())
            }
        }
        reportGreetedIds()
    }

    /**
     * Confirming leaves without greeting anyone. Cancel keeps the user on this page.
     */
    private fun showSkipDialog() {
        ConfirmDialog.newInstance("",
                getString(R.string.greet_all_remind),
                getString(R.string.greet_all_sure),
                getString(R.string.greet_all_not_yet))
                .setListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        navigateToMain()
                    }

                    override fun onCancel() {

                    }
                })
                .show(fragmentManager, "greet_tips_dialog")
    }

    /**
     * finish() stops Back from returning to this page.
     */
    private fun navigateToMain() {
        Navigator.navigate(this@GreetAllActivity, "/app/main")
        finish()
    }


}
