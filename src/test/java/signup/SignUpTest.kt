/*
 * Runs the sign-up flows under Robolectric against AppServerRule's stub server. They cover
 * phone-code login, the profile steps of FillInUserInfoActivity with its LanguageSelectActivity,
 * and the native and target language screens. Activities are built by hand, so a test takes the
 * intent a page started from the shadow queues and builds the next page from it. The @Before step
 * registers the generated ARouter route groups when the running Application is not the app's own,
 * so route-based starts can resolve. The row and nativeList helpers read the PinnedHeaderAdapter
 * directly instead of laying the list out.
 */
package signup

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.bruce.pickerview.popwindow.DatePickerPopWin
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.LanguageBean
import com.obdario.verinland.R
import com.obdario.verinland.page.FillInUserInfoActivity
import com.obdario.verinland.page.LanguageSelectActivity
import com.obdario.verinland.page.LoginActivity
import language.chat.meet.talk.ui.login.activity.NativeLanguageActivity
import language.chat.meet.talk.ui.login.activity.TargetLanguageActivity
import language.chat.meet.talk.widget.pinnedheaderlistview.PinnedHeaderAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule
import java.time.Duration
import java.util.Calendar

/** Sign-up through the phone code, the profile steps, and the native / target language screens. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @get:Rule
    val rule = AppServerRule()

    /**
     * Compared by class name, so the main activity class itself is never referenced.
     */
    private val mainActivity = "language.chat.meet.talk.ui.home.activity.MainActivity"

    @Before
    fun routes() {
        // The app's Application registers the generated route groups; a plain one does not.
        if (rule.app.javaClass.name != "language.chat.meet.talk.ObdarioApplication") {
            // Each module name completes a generated root class name; Class.forName throws if that
            // class is absent, failing every test.
            for (module in arrayOf("arouterapi", "app")) {
                // loadInto fills this map with group name to group class.
                val groups = HashMap<String, Class<out IRouteGroup>>()
                (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module")
                    .getConstructor().newInstance() as IRouteRoot).loadInto(groups)
                // Each group is made through its no-argument constructor and added to
                // LogisticsCenter, so route lookups in that group can resolve.
                for ((name, group) in groups) LogisticsCenter.addRouteGroupDynamic(name, group.getConstructor().newInstance())
            }
            // Init runs after the groups are added, so both modules' routes are known to it.
            ARouter.init(rule.app)
        }
    }

    @Test
    fun signUpByPhoneSavesUserAndReachesMain() {
        val phone = "13800138000"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edtPhone).setText(phone)
        val getCode = login.findViewById<TextView>(R.id.tvGetCode)
        // The get-code button must already be enabled by the typed phone number.
        assertTrue(getCode.isEnabled)
        getCode.performClick()
        // The server creates the code asynchronously, so the test waits until the store holds one
        // for this number.
        rule.await { rule.server.store().verifyCode(phone) != null }
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(rule.server.store().verifyCode(phone))
        val loginButton = login.findViewById<TextView>(R.id.tvLogin)
        // The login button enables asynchronously after the code is typed.
        rule.await { loginButton.isEnabled }
        loginButton.performClick()

        // The next page may be started from the activity or from the application context;
        // nextStarted checks both queues.
        val next = nextStarted(login)
        assertEquals(FillInUserInfoActivity::class.java.name, next.component!!.className)
        // single fails on zero or several users with this phone, so exactly one account must have
        // been created.
        val user = rule.server.store().users().single { it.phone == phone }
        assertEquals(user.id, UserInfoHelper.getUserId(rule.app))
        assertEquals(user.identify, UserInfoHelper.getUserIMId())
        assertEquals(user.sig, UserInfoHelper.getUserSign())
        assertTrue(UserInfoHelper.getToken(rule.app).isNotEmpty())
        // The saved token must map back to the same server user, not merely be non-empty.
        assertEquals(rule.server.store().userByToken(UserInfoHelper.getToken(rule.app))!!.id, user.id)

        // Built from the started intent, so any extras login passed reach the profile page.
        val fill = Robolectric.buildActivity(FillInUserInfoActivity::class.java, next).setup().get()
        fillProfile(fill, "Lena")
        // Saving the profile is asynchronous; the server-side user object changes once the request
        // lands.
        rule.await { user.name == "Lena" }
        assertOpensMain(fill)
    }

    @Test
    fun aCodeTypedBeforeTheCountdownEndsStillLogsIn() {
        val login = codeTyped("13800138000")
        // Even after the main looper's clock runs past the countdown, the code typed earlier must
        // still enable login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // past the 60 s countdown
        assertTrue(login.findViewById<TextView>(R.id.tvLogin).isEnabled)
    }

    @Test
    fun aCodeSentToAnotherNumberDoesNotLogIn() {
        val login = codeTyped("13800138000")
        // Changing the number after the code arrived disables login at once, with no wait.
        login.findViewById<EditText>(R.id.edtPhone).setText("13900139000")
        assertFalse(login.findViewById<TextView>(R.id.tvLogin).isEnabled)
    }

    @Test
    fun goBeforeAGenderIsPickedStaysOnTheProfileStep() {
        // An empty name gives a signed-in user with no profile yet, as the profile page expects.
        rule.signIn("")
        val fill = Robolectric.buildActivity(FillInUserInfoActivity::class.java).setup().get()
        rule.await { fill.findViewById<View>(R.id.edtName) != null && fill.findViewById<View>(R.id.tvGoGoGo) != null }
        fill.findViewById<EditText>(R.id.edtName).setText("Noor")
        // tvNext leaves the name step; Go is then pressed with no gender picked, so the page must
        // stay open.
        fill.findViewById<TextView>(R.id.tvNext).performClick()
        fill.findViewById<TextView>(R.id.tvGoGoGo).performClick()
        assertFalse(fill.isFinishing)
    }

    @Test
    fun profileStepsSaveTheirFields() {
        val user = rule.signIn("")
        val fill = Robolectric.buildActivity(FillInUserInfoActivity::class.java).setup().get()
        fillProfile(fill, "Noor")
        rule.await { user.name == "Noor" && UserInfoHelper.getUserName() == "Noor" }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals("Noor", user.name)
        assertEquals(1, user.sex)
        // The expected age is the calendar-year difference, e.g. a current year of 2030 expects
        // 40; the picked month and day play no part.
        assertEquals(year - 1990, user.age)
        // Target id 3 is the language fillProfile picks at adapter position 2 of the select list.
        assertEquals(listOf(3), user.targets)
        // getFields is the form the page sent, with every value as a string.
        assertEquals(mapOf("name" to "Noor", "sex" to "1", "age" to (year - 1990).toString(), "target_id" to "3"), fill.getFields())
        // The server's answer is the stored user now.
        assertEquals("Noor", UserInfoHelper.getUserName())
        assertEquals(year - 1990, UserInfoHelper.getUserAge())
        assertOpensMain(fill)
    }

    @Test
    fun pickingNativeAndTargetLanguagesSavesThem() {
        val user = rule.signIn("Mia")
        val native = Robolectric.buildActivity(NativeLanguageActivity::class.java).setup().get()
        row(native.findViewById(language.chat.meet.R.id.lvNativeLanguage), 5).performClick()
        // Read without waiting, so the click stores the native language locally before returning.
        assertEquals(5, UserInfoHelper.getNativeLanguages().single().languageId)

        val next = shadowOf(native).nextStartedActivity
        assertEquals(TargetLanguageActivity::class.java.name, next.component!!.className)
        val target = Robolectric.buildActivity(TargetLanguageActivity::class.java, next).setup().get()
        // The target screen shows the native choice from the previous page, id 5 displayed as
        // "Spanish".
        assertEquals("Spanish", target.findViewById<TextView>(language.chat.meet.R.id.tvSelectedNative).text.toString())
        row(target.findViewById(language.chat.meet.R.id.lvTargetLanguage), 6).performClick()

        // Both the server's user and the device's stored targets update asynchronously, so the
        // test waits for both.
        rule.await { user.targets == listOf(6) && UserInfoHelper.getTargetLanguages().isNotEmpty() }
        assertEquals(5, user.nativeLang)
        assertEquals(6, UserInfoHelper.getTargetLanguages().single().languageId)
        assertOpensMain(target)
    }

    @Test
    fun languageRowsStayReadableWhenTheListRecyclesThem() {
        val list = nativeList()
        val adapter = list.adapter as PinnedHeaderAdapter
        // Section headers are skipped, so only language rows are kept.
        val rows = (0 until adapter.count).filter { !adapter.isSectionHeader(it) }
        val fresh = adapter.getView(rows[1], null, list)
        // Row 0's view is passed as the recycled view for row 1; its tag and name must match a
        // fresh render, so reuse must overwrite both.
        val recycled = adapter.getView(rows[1], adapter.getView(rows[0], null, list), list)
        assertEquals(fresh.findViewById<View>(language.chat.meet.R.id.rl_lang).tag, recycled.findViewById<View>(language.chat.meet.R.id.rl_lang).tag)
        assertEquals(fresh.findViewById<TextView>(language.chat.meet.R.id.tv_lang_name).text.toString(),
            recycled.findViewById<TextView>(language.chat.meet.R.id.tv_lang_name).text.toString())
    }

    @Test
    fun theNativeListShowsThePopularLanguagesThenEachLanguageUnderItsOwnGroup() {
        val list = nativeList()
        val adapter = list.adapter as PinnedHeaderAdapter
        val headers = (0 until adapter.getSectionCount()).map {
            adapter.getHeaderView(it, null, list).findViewById<TextView>(language.chat.meet.R.id.tv_head).text.toString()
        }
        // Expects the popular-languages header first, then one header for each letter of this
        // string, in this order.
        assertEquals(listOf(list.context.getString(language.chat.meet.R.string.popular_language)) + "ECJKSFGRPAITVH".map { it.toString() }, headers)
    }

    /** The native language screen's list for Mia, once its languages have loaded. */
    private fun nativeList(): ListView {
        // The user is signed in before the activity is built, so the screen loads for Mia.
        rule.signIn("Mia")
        val list = Robolectric.buildActivity(NativeLanguageActivity::class.java).setup().get()
            .findViewById<ListView>(language.chat.meet.R.id.lvNativeLanguage)
        // The adapter arrives after the languages load; a count of 0 would leave nothing to read.
        rule.await { list.adapter != null && list.adapter.count > 0 }
        return list
    }

    /** Name, then gender, age (born 1990) and Japanese as the language to learn, then Go. */
    private fun fillProfile(fill: FillInUserInfoActivity, name: String) {
        // Waits until both the name field and the Go button exist before filling anything in.
        rule.await { fill.findViewById<View>(R.id.edtName) != null && fill.findViewById<View>(R.id.tvGoGoGo) != null }
        fill.findViewById<EditText>(R.id.edtName).setText(name)
        fill.findViewById<TextView>(R.id.tvNext).performClick()

        fill.findViewById<View>(R.id.layoutMale).performClick()
        fill.findViewById<View>(R.id.layoutAge).performClick()
        // The age picker opens as a popup window, so it is taken from the application shadow's
        // latest popup.
        val picker = shadowOf(rule.app).latestPopupWindow as DatePickerPopWin
        picker.setDate(1990, 6, 15)
        picker.confirmBtn.performClick()

        fill.findViewById<View>(R.id.layoutTargetLanguage).performClick()
        // A start for result is recorded on both shadow queues.
        val forResult = shadowOf(fill).nextStartedActivityForResult
        // Draining the plain queue keeps a later nextStarted from returning this intent instead of
        // the main page.
        shadowOf(fill).nextStartedActivity // the same start, off the plain queue
        assertEquals(LanguageSelectActivity::class.java.name, forResult.intent.component!!.className)
        val select = Robolectric.buildActivity(LanguageSelectActivity::class.java, forResult.intent).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rvLanguageSelect)
        rule.await { (list.adapter?.itemCount ?: 0) > 0 }
        // The RecyclerView binds view holders only after layout; without it, position 2 has no
        // holder and !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.languageSelectRoot).performClick()
        // Picking a language finishes the select page with its result set.
        assertTrue(select.isFinishing)
        // Robolectric does not return results between hand-built activities, so the select page's
        // result is handed to the profile page here.
        shadowOf(fill).receiveResult(forResult.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)

        fill.findViewById<TextView>(R.id.tvGoGoGo).performClick()
    }

    /** The login page with the code the server sent to [phone] typed in, once the login button takes it. */
    private fun codeTyped(phone: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edtPhone).setText(phone)
        login.findViewById<TextView>(R.id.tvGetCode).performClick()
        rule.await { rule.server.store().verifyCode(phone) != null }
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(rule.server.store().verifyCode(phone))
        // Login enables asynchronously once the code is typed.
        rule.await { login.findViewById<TextView>(R.id.tvLogin).isEnabled }
        return login
    }

    /** The clickable row of the language [id] in a pinned-header list, once the list is loaded. */
    private fun row(list: ListView, id: Int): View {
        rule.await { list.adapter != null && list.adapter.count > 0 }
        val adapter = list.adapter as PinnedHeaderAdapter
        for (p in 0 until adapter.count) {
            if (adapter.isSectionHeader(p)) continue
            // Each row is rendered fresh from the adapter without a layout; the clickable part
            // holds the language in its tag.
            val row = adapter.getView(p, null, list).findViewById<View>(language.chat.meet.R.id.rl_lang)
            // The tag cast throws if a row's tag is not a LanguageBean.
            if ((row.tag as LanguageBean).id == id) return row
        }
        // Reached when no row carries this id, after every position has been checked.
        throw AssertionError("no language $id in the list")
    }

    /** The page started last is the main page (route /app/main). */
    private fun assertOpensMain(activity: Activity) {
        assertEquals(mainActivity, nextStarted(activity).component!!.className)
    }

    private fun nextStarted(activity: Activity): Intent {
        // Kept outside the polling lambda so an intent seen on one poll survives later polls.
        var intent: Intent? = null
        rule.await {
            // nextStartedActivity takes the intent off the queue, so it is kept once seen.
            intent = intent ?: shadowOf(activity).nextStartedActivity ?: shadowOf(rule.app).nextStartedActivity
            intent != null
        }
        return intent!!
    }
}
