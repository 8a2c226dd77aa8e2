package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdario.common.model.UserLabelBean
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The README's start: plays Android's part for the app on this machine. It starts the server
 * replacement, lets Robolectric create the manifest's Application, opens the launcher activity,
 * then each activity the app itself starts, in turn. Each screen's class and texts are printed and
 * a PNG of it is written under target/screens/. Where a screen waits for a person, the buttons
 * named by -Dstart.tap (comma-separated, default "Skip") are tapped in turn, with a PNG after each.
 * With -Dstart.user=NAME the app starts as that user, returning and signed in on this device.
 * The server holds -Dstart.persons other persons (default 12: "User 1", "User 2" …) to meet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer(80, 8282).start()
        try {
            server.seed(Integer.getInteger("start.persons", 12))
            System.getProperty("start.user")?.let { signIn(server, it) }
            val app = RuntimeEnvironment.getApplication()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            var intent: Intent? = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
                .let { Intent(launcher).setClassName(it.packageName, it.name) }
            val dir = File("target/screens").apply { mkdirs() }
            var n = 0
            while (intent != null && n < 8) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                intent = waitForNext(activity)
                show(activity, File(dir, "%02d-%s.png".format(++n, cls.simpleName)))
                for (label in System.getProperty("start.tap", "Skip").split(",")) {
                    if (intent != null || !tap(activity.window.decorView, label)) continue
                    intent = waitForNext(activity)
                    if (intent == null) show(activity, File(dir, "%02d-%s-%s.png".format(n, cls.simpleName, label)))
                }
            }
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper, its clock keeping pace, until the app starts another activity, for at most 10 s. */
    private fun waitForNext(activity: Activity): Intent? {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        val until = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            (shadowOf(activity).nextStartedActivity ?: shadowApp.nextStartedActivity)?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun show(activity: Activity, png: File) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== ${activity.javaClass.name}")
        texts.forEach { println("   $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   -> $png")
        }
    }

    private fun tap(view: View, label: String): Boolean {
        if (view.visibility != View.VISIBLE) return false
        if (view is TextView && view.text.toString() == label) {
            var target: View? = view
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            return target?.performClick() ?: false
        }
        return view is ViewGroup && (0 until view.childCount).any { tap(view.getChildAt(it), label) }
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun signIn(server: StubServer, name: String) {
        val user = server.store().createUser(name, 1, 25)
        com.obdario.common.helper.UserInfoHelper.save(com.obdario.common.model.UserInfoBean().apply {
            token = server.store().newToken(user)
            userId = user.id
            identify = user.identify
            sig = user.sig
            this.name = name
        })
        // the tags picked at sign-up, on the server and on the device
        user.labels.addAll(listOf(1, 3))
        com.obdario.common.helper.UserInfoHelper.setLabels(arrayListOf(UserLabelBean(1, "Music"), UserLabelBean(3, "Travel")))
        app.util.PrefUtils.putPref(RuntimeEnvironment.getApplication(), "IS_FIRST_LAUNCH", false)
        app.util.PrefUtils.putPref(RuntimeEnvironment.getApplication(), app.util.PrefUtils.USER_IS_LOGIN, true)
    }
}
