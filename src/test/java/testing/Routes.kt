package testing

import android.app.Activity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The class an ARouter path opens. A path whose page is not in the build yet gets a plain
 * [RouteTarget] page, so that navigation to it can still be seen.
 */
object Routes {
    fun destination(path: String): Class<*> {
        val postcard = ARouter.getInstance().build(path)
        try {
            LogisticsCenter.completion(postcard)
            return postcard.destination
        } catch (e: NoRouteFoundException) {
            val group = path.split("/")[1]
            ARouter.getInstance().addRouteGroup(object : IRouteGroup {
                override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
                    atlas[path] = RouteMeta.build(RouteType.ACTIVITY, RouteTarget::class.java, path, group, null, -1, Int.MIN_VALUE)
                }
            })
            return RouteTarget::class.java
        }
    }
}

class RouteTarget : Activity()
