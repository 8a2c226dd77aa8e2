/*
 * Checks that starting the application under Robolectric registers the app module's routes with
 * ARouter. The application object must be the shared instance, every route listed by the app root
 * class must complete to the same destination class, and the stat provider must be reachable by
 * its path.
 */
package language.chat.meet.talk

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.provider.IStatProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start registers every route the route compiler wrote, so each one resolves by its path. */
@RunWith(RobolectricTestRunner::class)
class ObdarioApplicationTest {

    @Test
    fun appRoutesResolveAfterTheStart() {
        assertEquals(RuntimeEnvironment.getApplication(), ObdarioApplication.instance)
        // The root class, loaded by name, fills groups; each group class then fills routes with
        // its RouteMeta entries.
        val groups = HashMap<String, Class<out IRouteGroup>>()
        (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app").getConstructor().newInstance() as IRouteRoot).loadInto(groups)
        val routes = HashMap<String, RouteMeta>()
        groups.values.forEach { it.getConstructor().newInstance().loadInto(routes) }
        // Keeps the loop below from passing on an empty map.
        assertTrue(routes.containsKey("/app/guide"))
        for ((path, meta) in routes) {
            val postcard = ARouter.getInstance().build(path)
            // completion fills the postcard from ARouter's registry, and the path is the message
            // if the classes differ.
            LogisticsCenter.completion(postcard)
            assertEquals(path, meta.destination, postcard.destination)
        }
        // as? turns a wrong type into null, so this fails on a missing provider and on one of the
        // wrong type alike.
        assertNotNull(ARouter.getInstance().build("/provider/stat").navigation() as? IStatProvider)
    }
}
