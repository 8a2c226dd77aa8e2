package testing

import android.app.Application
import android.os.Looper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.UserInfoBean
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer

/**
 * Starts the server replacement on the port the build's flavor host uses (stubs/hosts maps the
 * host here). The app's store, settings and network layer are set up by the app's Application
 * (ObdarioApplication), which Robolectric creates for each test from the manifest.
 */
class AppServerRule : ExternalResource() {
    lateinit var server: StubServer
    lateinit var app: Application

    override fun before() {
        app = RuntimeEnvironment.getApplication()
        server = StubServer(80, 8282).start()
        // the app's start is through before the user cache is emptied and the test signs in
        AppWork.settle()
        UserInfoHelper.mUserInfo = null
    }

    override fun after() {
        try {
            AppWork.settle() // nothing this test started runs on into the next one
        } finally {
            server.stop()
        }
    }

    /** A user known to the server, signed in on the app as sign-up leaves it. */
    fun signIn(name: String): Store.User {
        val user = server.store().createUser(name, 1, 25)
        UserInfoHelper.save(UserInfoBean().apply {
            token = server.store().newToken(user)
            userId = user.id
            identify = user.identify
            sig = user.sig
            this.name = name
        })
        return user
    }

    /** Idles the main looper, where the app's callbacks land, until [done] or 10 s. */
    fun await(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(done()) { "no answer from the server in time" }
    }
}
