package language.chat.meet.talk

import android.app.Application
import android.content.Context
import app.im.conversation.AppContextHelper
import app.util.ChannelUtils
import app.util.PromoteManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.im.IMHelper
import com.obdario.common.provider.ShareEx
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.BuildConfigWrapper
import language.chat.meet.BuildConfig
import language.chat.yome.utils.Foreground
import org.litepal.LitePal

/**
 * The app's Application: sets up, in order, the build settings (BuildConfigWrapper, with the APK's
 * channel), the application context for the code that has none, the local store (LitePal), the
 * foreground tracker, the routes (ARouter), the network layer and the server's settings, the IM
 * layer, the stats provider and the install day of the promotion reports.
 */
class ObdarioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        BuildConfigWrapper.init(this, BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, BuildConfig.FLAVOR, BuildConfig.DEBUG, ChannelUtils.getChannel(this))
        AppContextHelper.context = this
        LitePal.initialize(this)
        Foreground.init(this)
        initRouter()
        NetworkManager.getInstance().init(this, BuildConfig.FLAVOR)
        NetworkManager.getInstance().initSettings(this)
        IMHelper.getInstance().init(this)
        StatEx.init(this)
        ShareEx.init(this)
        PromoteManager.initInstallTime(this)
    }

    /**
     * ARouter finds the route classes by scanning the APK's dex files; where there are none (the
     * JVM), it finds nothing. So the groups that the route compiler names in each module's root
     * class (ARouter's own services and the app's pages and providers) are registered first, and
     * ARouter.init then finds its interceptor service among them.
     */
    private fun initRouter() {
        for (module in ROUTE_MODULES) {
            val groups = HashMap<String, Class<out IRouteGroup>>()
            val root = Class.forName("$ROUTE_ROOT$module").getConstructor().newInstance() as IRouteRoot
            root.loadInto(groups)
            for ((name, group) in groups) {
                LogisticsCenter.addRouteGroupDynamic(name, group.getConstructor().newInstance())
            }
        }
        ARouter.init(this)
    }

    companion object {
        private const val ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$"
        private val ROUTE_MODULES = arrayOf("arouterapi", "app")

        var instance: ObdarioApplication? = null
            private set

        fun getContext(): Context = instance!!.applicationContext
    }
}
