/*
 * Base activity for the MVP screens, with one fixed setup order in onCreate. That order is ARouter
 * injection, a StatEx dispatch whose callback can open a user-info page, presenter creation and
 * attach, then layout, screen adaptation and the optional immersive bar. The subclass hooks run
 * last: initView, initData, initListener. onDestroy detaches the presenter and tears down the bar.
 * isResume is true only between onResume and onPause. The BaseView callbacks do nothing except
 * closePage, which finishes the activity.
 */
package app.base

import android.annotation.TargetApi
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.model.PersonInfoBean
import com.obdario.common.provider.StatEx
import com.obdario.common.provider.callback.AdCallback
import com.obdario.common.weiget.LoadingDialog
import app.util.DebugLog
import app.util.DensityAdapter
import app.util.ToolbarBuilder
import ui.immersion.ImmersionBar
import java.io.Serializable

/** 使用ARouter的MVP Activity基类 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class BaseMvpActivity<P : MvpPresenter<in V>, V : BaseView> : AppCompatActivity(), BaseView, ToolbarBuilder.ToolbarListener2 {

    /**
     * Extra keys and the from-type value are put on the intent that openUserInfoFromLink builds,
     * so the receiving page must read them back under the same keys.
     */
    companion object {
        const val PERSON_BEAN_KEY = "ARG_PERSON_BEAN"

        const val FROM_TYPE_KEY = "ARG_FROM_TYPE"
        const val DEEP_LINK_TYPE = "TYPE_DEEP_LINK"
    }
    protected var presenter: P? = null
    protected var loadingDialog: LoadingDialog? = null
    /**
     * When false, neither setupImmersionBar nor onDestroy touches ImmersionBar.
     */
    open var isTransparentBar = true
    protected var isResume = false
    private var isShowing = false
    private var cm: ConnectivityManager? = null

    /**
     * 设置状态栏和导航栏沉浸
     */
    protected fun setupImmersionBar() {
        if (isTransparentBar) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        }
    }

    /**
     * 屏幕适配
     */
    protected fun adaptScreen() {
        // Runs after setContentView, with 360 passed as the width argument.
        DensityAdapter.adaptWidth(this, 360)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ARouter注入
        ARouter.getInstance().inject(this)


        // Runs before the presenter and layout exist, and the rest of onCreate still runs whatever
        // the callback does.
        openUserInfoFromLink() // 检查是否是打开用户页面的链接

        // 获取presenter对象
        presenter = createPresenter()
        // The cast of this to V is unchecked because of erasure, so each subclass must itself
        // implement V.
        presenter?.attachView(this as V)
        loadingDialog = LoadingDialog()

        // 布局id
        val layoutId = getLayoutId()
        // 绑定布局，初始化view
        setContentView(layoutId)
        // 适配
        adaptScreen()
        // 设置状态栏 and 导航栏
        setupImmersionBar()
        // Comes after setContentView so the layout's views can be found.
        initView()
        // 接口请求数据
        initData()
        // 点击事件相关
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Safe call: when createPresenter returned null, there is nothing to detach.
        presenter?.detachView()
        if (isTransparentBar)
            // Matches the condition in setupImmersionBar, and any exception from destroy is
            // swallowed so onDestroy completes.
            try {
                ImmersionBar.with(this).destroy()
            } catch (t: Exception) {
            }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the following inject read extras from the new intent,
        // not the one the activity was created with.
        setIntent(intent)
        // ARouter注入
        ARouter.getInstance().inject(this)
    }

   private fun openUserInfoFromLink() {
       // The callback acts only when the result is a PersonInfoBean, and any other type is
       // ignored.
       StatEx.dispatch(this, 2, object : AdCallback<Any>{
           override fun onSuccess(t: Any) {
               if(t is PersonInfoBean) {

                   DebugLog.logDebug("gplink","打开用户详情页。 ${t.uid} , ${t.name}")

                   // The target activity class is resolved from its name string at runtime.
                   var mIntent = Intent(this@BaseMvpActivity, Class.forName("language.chat.meet.talk.ui.my.activity.UserInfoActivity"))

                   mIntent.putExtra(FROM_TYPE_KEY, DEEP_LINK_TYPE)

                   // The cast selects the Serializable overload of putExtra.
                   mIntent.putExtra(PERSON_BEAN_KEY, t as Serializable)
                   try {
                       startActivity(mIntent)
                   } catch (e: Exception) {
                        DebugLog.logDebug("gplink", "start user info page with error : ${e.message}")
                   }
               }
           }

           override fun onError(e: Exception) {
                DebugLog.logDebug("gplink", "打开用户详情页。 ${e.message}")
           }
       })
    }
    /**
     * May return null, in which case presenter stays null and every presenter call is skipped.
     */
    protected abstract fun createPresenter(): P?
    protected abstract fun getLayoutId(): Int
    // 初始化界面内容
    protected abstract fun initView()
    // 请求接口，填充View
    protected abstract fun initData()
    // view的点击事件
    protected abstract fun initListener()

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Dispatched with code 4 and no callback on every resume.
        StatEx.dispatch(this, 4, null)
    }

    override fun showLoading() {}
    override fun showError() {}
    override fun hideLoading() {
    }

    override fun showEmpty() {}
    override fun showNetworkError() {}
    override fun showContent() {}
    override fun closePage() {
        finish()
    }
}
