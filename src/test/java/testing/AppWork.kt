package testing

import android.os.Looper
import com.obdario.common.http.network.NetworkManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's work off the main thread: its RxJava io tasks and NetworkManager's OkHttp calls, and
 * the callbacks they post to the main looper. The app's singletons (the user cache, the database,
 * the network clients) outlive a test, so work left running lands in the next test. Robolectric
 * runs this plugin before each test's Application starts (META-INF/services), so that even the
 * start's io tasks run on a pool that counts them.
 */
class AppWork : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        RxJavaPlugins.setIoSchedulerHandler { io }
    }

    companion object {
        private val running = AtomicInteger()
        private val io = Schedulers.from(object : ThreadPoolExecutor(0, Int.MAX_VALUE, 60, TimeUnit.SECONDS, SynchronousQueue()) {
            override fun execute(command: Runnable) {
                running.incrementAndGet()
                super.execute(command)
            }

            override fun afterExecute(r: Runnable?, t: Throwable?) {
                running.decrementAndGet()
            }
        })

        /** Runs the work in flight, and the work it leads to, to its end (10 s at most). */
        fun settle() {
            val calls = (NetworkManager.getInstance().retrofit.callFactory() as OkHttpClient).dispatcher()
            val main = shadowOf(Looper.getMainLooper())
            val until = System.currentTimeMillis() + 10000
            while (running.get() > 0 || calls.queuedCallsCount() + calls.runningCallsCount() > 0 || !main.isIdle) {
                check(System.currentTimeMillis() < until) { "the app's work did not end" }
                main.idle()
                Thread.sleep(5)
            }
        }
    }
}
