/*
 * Launches SplashActivity against AppServerRule's server and follows the activities it starts. It
 * checks where a launch goes on a first run, for a signed-in user and for a rejected saved user,
 * and what the launch writes to prefs. pastGuide must run before launch, since it writes the prefs
 * a launch reads to skip the guide and to know the sign-in state. next waits for the app to start
 * an activity and consumes it, so each call returns the following start.
 */
package language.chat.meet.talk.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import app.call.action.UserPrefs
import app.util.PrefUtils
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.UserInfoBean
import com.tencent.TIMManager
import language.chat.meet.talk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule
import testing.Routes

/** The launch path: splash, first-launch guide, sign-in state, and on to login or main. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val rule = AppServerRule()

    /**
     * setup runs create, start and resume, so the splash logic starts here.
     */
    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** The activity the app starts next. */
    private fun next(): Intent {
        rule.await { shadowOf(rule.app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns, unlike the peek used for the wait.
        return shadowOf(rule.app).nextStartedActivity
    }

    private fun pastGuide(signedIn: Boolean) {
        PrefUtils.putPref(rule.app, "IS_FIRST_LAUNCH", false)
        PrefUtils.putPref(rule.app, PrefUtils.USER_IS_LOGIN, signedIn)
    }

    @Test
    fun firstLaunchGoesThroughTheGuideToLogin() {
        // Routes.destination gives the class each path resolves to, so the checks follow the
        // routing table.
        val guidePage = Routes.destination("/app/guide")
        val loginPage = Routes.destination("/ver/login")
        val splash = launch()
        val guide = next()
        assertEquals(guidePage.name, guide.component!!.className)
        assertTrue(splash.isFinishing)

        val tour = Robolectric.buildActivity(TourGuideActivity::class.java, guide).setup().get()
        // Runs work posted to the main looper before the skip button is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        tour.findViewById<View>(R.id.flTopSkip).performClick()
        assertEquals(loginPage.name, next().component!!.className)
        assertTrue(tour.isFinishing)
    }

    @Test
    fun signedInUserGoesToMain() {
        val mainPage = Routes.destination("/app/main")
        pastGuide(signedIn = true)
        val user = rule.signIn("ann")
        launch()
        assertEquals(mainPage.name, next().component!!.className)
        assertTrue(UserPrefs.ImSwitches.isLoggedIn())
        // The launch also logs the user into the IM under their identify.
        assertEquals(user.identify, TIMManager.getInstance().loginUser)
    }

    @Test
    fun userInfoErrorWithCode122LogsOut() {
        val loginPage = Routes.destination("/ver/login")
        pastGuide(signedIn = true)
        // A stored user with a token the server rejects, saved before launch so the splash reads
        // it.
        UserInfoHelper.save(UserInfoBean().apply { token = "expired"; userId = 9; identify = "u9"; name = "old" })
        launch()
        assertEquals(loginPage.name, next().component!!.className)
        assertFalse(UserPrefs.ImSwitches.isLoggedIn())
        // Clearing the cached user and reloading it shows the stored copy was removed as well, not
        // only the one in memory.
        UserInfoHelper.mUserInfo = null
        UserInfoHelper.tryInit()
        assertNull(UserInfoHelper.mUserInfo)
    }

    @Test
    fun launchesAreCounted() {
        launch()
        // Read after the first launch, to compare with its value after the second.
        val firstLaunchTime = PrefUtils.getPref(rule.app, "APP_FIRST_LAUNCH_TIME", 0L) as Long
        launch()
        assertEquals(2, PrefUtils.getPref(rule.app, "APP_LAUNCH_COUNTS", 0))
        assertTrue(firstLaunchTime > 0)
        // The first launch time is written once and not overwritten by later launches.
        assertEquals(firstLaunchTime, PrefUtils.getPref(rule.app, "APP_FIRST_LAUNCH_TIME", 0L))
    }

    @Test
    fun guideIsShownOnce() {
        val guidePage = Routes.destination("/app/guide")
        val loginPage = Routes.destination("/ver/login")
        launch()
        val guide = next()
        assertEquals(guidePage.name, guide.component!!.className)
        // Opening the guide page alone, without pressing skip, is enough for the next launch to
        // bypass it and, with no signed-in user, go to login.
        Robolectric.buildActivity(TourGuideActivity::class.java, guide).setup()

        launch()
        assertEquals(loginPage.name, next().component!!.className)
    }
}
