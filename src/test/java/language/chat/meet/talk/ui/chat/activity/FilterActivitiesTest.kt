/*
 * Robolectric tests that seed people and saved rules in the test server's store, reach the filter
 * screens by tapping home-screen buttons, and check both what the server stored and what the home
 * grid or results page then lists. Every test signs in first; most set the VIP flag through vip()
 * before opening a screen, and the two gate tests leave it unset. Each call to open builds a new
 * home screen and feeds the intent it starts straight into a new activity, so a test that opens a
 * filter twice works on two separate instances. Views are read only after rule.await or
 * AppWork.settle lets the asynchronous loads finish.
 */
package language.chat.meet.talk.ui.chat.activity

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.common.model.FromPage
import com.obdario.common.utils.Preferences
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import language.chat.meet.talk.ui.talk.adapter.MainAdapter
import language.chat.meet.talk.widget.PersonGridAdapter
import language.chat.meet.talk.widget.RangeSeekBar
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule
import testing.AppWork
import testing.Routes

/** The home tab's filters: "Find people" (the talk filter) and "Change to…" (the like filter and its results). */
@RunWith(RobolectricTestRunner::class)
class FilterActivitiesTest {
    /**
     * Supplies the app context, the sign-in, the fake server with its store, and the await helper
     * that every test here uses.
     */
    @get:Rule val rule = AppServerRule()

    private fun home(): MainActivity {
        // Written before the activity is built so that its setup already reads the preference.
        Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        return Robolectric.buildActivity(MainActivity::class.java, Intent(rule.app, MainActivity::class.java)).setup().get()
    }

    private fun homeGrid(): List<String> {
        val grid = home().findViewById<RecyclerView>(R.id.rvRecommendList)
        // The grid is filled from the server asynchronously, so this waits until the adapter has
        // at least one row.
        rule.await { (grid.adapter?.itemCount ?: 0) > 0 }
        // Rows with a null or empty name are dropped, so only named people are counted and
        // compared.
        return (grid.adapter as MainAdapter).data.mapNotNull { it.name }.filter { it.isNotEmpty() }
    }

    private fun vip() = Preferences.setParam(rule.app, "IS_VIP", true)

    /** Taps the home tab's [button] and opens the screen it starts. */
    private fun <T : android.app.Activity> open(button: Int, cls: Class<T>): T {
        val main = home()
        main.findViewById<View>(button).performClick()
        // Robolectric records the intent instead of launching it; the class check makes a wrong
        // destination fail here, with a clear message.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun talkFilterSavedOnTheServerShapesTheHomeGrid() {
        vip()
        val ann = rule.signIn("Ann")
        val store = rule.server.store()
        // Of the four people only Bob, Cia and Dee get native language 3; Eve keeps the default.
        store.createUser("Bob", 1, 25).nativeLang = 3
        store.createUser("Cia", 2, 30).nativeLang = 3
        store.createUser("Dee", 2, 45).nativeLang = 3
        store.createUser("Eve", 2, 28)
        // Before any rule is saved, all four people show on the grid.
        assertEquals(4, homeGrid().size)

        val filter = open(R.id.findLike, TalkFilterActivity::class.java)
        val languages = filter.findViewById<TagFlowLayout>(R.id.rvFilterLanguage)
        // The language tags are drawn after a load, so the test waits before tapping the third
        // one.
        rule.await { languages.childCount > 0 }
        // Hidden because vip() set the VIP flag.
        assertEquals(View.GONE, filter.findViewById<View>(R.id.vVipFilter).visibility)
        filter.findViewById<View>(R.id.tvFilterFemale).performClick()
        filter.findViewById<RangeSeekBar>(R.id.rsbTalkFilter).setValue(20f, 35f)
        assertEquals(filter.getString(R.string.filter_age, 20, 35), filter.findViewById<TextView>(R.id.tvFilterAge).text.toString())
        languages.getChildAt(2).performClick() // Japanese, language 3
        filter.findViewById<View>(R.id.tvFilterSure).performClick()
        // Saving goes through the server, so the screen finishes only once that call returns.
        rule.await { filter.isFinishing }
        assertEquals(TalkFilterActivity.FILTER_RESULT_CODE, shadowOf(filter).resultCode)

        val saved = store.user(ann.id)
        // Sexes are stored as strings and languages as numbers.
        assertEquals(listOf("2"), saved.ruleSexes)
        assertEquals(listOf(3), saved.ruleLangs)
        assertEquals(20, saved.ruleMinAge)
        assertEquals(35, saved.ruleMaxAge)
        // Traced through the saved rule (female, 20–35, language 3): Bob is male, Dee is 45 and
        // Eve lacks language 3, which leaves only Cia.
        assertEquals(listOf("Cia"), homeGrid())
    }

    @Test
    fun savedTalkFilterShowsEachTagOnceAndATappedChoiceTurnsOff() {
        vip()
        val ann = rule.signIn("Ann")
        // Ann's own labels and her saved rule both hold 1 and 3, so the same tags can come from
        // two sources.
        rule.server.store().user(ann.id).apply { labels.addAll(listOf(1, 3)); ruleLangs.add(3); ruleLabels.addAll(listOf(1, 3)) }
        open(R.id.findLike, TalkFilterActivity::class.java) // caches the saved rule, which the next one draws first
        AppWork.settle()
        // The second screen draws the cached rule first and then the server's copy; the checks
        // below make sure the two do not add duplicate tags.
        val filter = open(R.id.findLike, TalkFilterActivity::class.java)
        AppWork.settle()
        fun tags(id: Int) = filter.findViewById<TagFlowLayout>(id).let { f -> (0 until f.childCount).map { f.getChildAt(it) } }
        val labels = tags(R.id.rvFilterlabel).map { (it as TextView).text.toString() }
        assertEquals(labels.distinct(), labels)
        // Saved labels 1 and 3 appear selected as Music and Travel.
        assertEquals(listOf("Music", "Travel"), tags(R.id.rvFilterlabel).filter { it.isSelected }.map { (it as TextView).text.toString() })

        tags(R.id.rvFilterLanguage)[2].performClick() // Japanese, chosen, tapped again
        assertFalse(tags(R.id.rvFilterLanguage).any { it.isSelected })
        // Tapping a selected label clears it, leaving only Travel.
        tags(R.id.rvFilterlabel)[0].performClick()
        assertEquals(listOf("Travel"), tags(R.id.rvFilterlabel).filter { it.isSelected }.map { (it as TextView).text.toString() })
        tags(R.id.rvFilterLanguage)[2].performClick()
        // The same tag, tapped once more, is selected again, so a tap toggles its state.
        assertTrue(tags(R.id.rvFilterLanguage)[2].isSelected)
    }

    @Test
    fun talkFilterWithNoLanguageIsNotSaved() {
        vip()
        val ann = rule.signIn("Ann")
        val filter = open(R.id.findLike, TalkFilterActivity::class.java)
        val languages = filter.findViewById<TagFlowLayout>(R.id.rvFilterLanguage)
        rule.await { languages.childCount > 0 }
        // A sex is chosen but no language, which the screen refuses to save.
        filter.findViewById<View>(R.id.tvFiltermale).performClick()
        filter.findViewById<View>(R.id.tvFilterSure).performClick()

        assertEquals(filter.getString(R.string.txt_select_one_lan), ShadowToast.getTextOfLatestToast())
        assertFalse(filter.isFinishing)
        // The rejected rule never reached the server, so Ann's saved sexes stay empty.
        assertEquals(emptyList<String>(), rule.server.store().user(ann.id).ruleSexes)
    }

    @Test
    fun aSexTappedBeforeTheSavedRuleArrivesIsIgnored() {
        vip()
        rule.signIn("Ann")
        val filter = open(R.id.findLike, TalkFilterActivity::class.java)
        filter.findViewById<View>(R.id.tvFiltermale).performClick() // the rule is still on its way
        AppWork.settle()
        // Once the pending load has settled, male is still unselected, so the early tap left no
        // mark.
        assertFalse(filter.findViewById<View>(R.id.tvFiltermale).isSelected)
    }

    @Test
    fun talkFilterIsBehindTheVipGate() {
        // No vip() call here, so the screen shows its VIP cover.
        rule.signIn("Ann")
        Routes.destination("/dialog/pay")
        val filter = open(R.id.findLike, TalkFilterActivity::class.java)
        assertEquals(View.VISIBLE, filter.findViewById<View>(R.id.vVipFilter).visibility)
        filter.findViewById<View>(R.id.ivFilterVip).performClick()
        val pay = shadowOf(filter).nextStartedActivity
        // The pay screen receives the scene number that FromPage gives for take_filter as its
        // banner extra.
        assertEquals(FromPage.getPayScene("take_filter"), pay.getIntExtra("banner", -1))
    }

    @Test
    fun likeFilterSendsTheChosenAgesAndListsWhoMatches() {
        vip()
        rule.signIn("Ann")
        val store = rule.server.store()
        // Bob is male (1), while Cia and Dee are female (2), aged 30 and 45.
        store.createUser("Bob", 1, 25)
        store.createUser("Cia", 2, 30)
        store.createUser("Dee", 2, 45)
        val pre = open(R.id.llChange, PreLikeSelectActivity::class.java)
        val genders = pre.findViewById<TagFlowLayout>(R.id.flowGenderLayout)
        rule.await { genders.childCount > 0 }
        genders.getChildAt(1).performClick() // Female
        // the untouched range (14–60) is no age filter
        pre.findViewById<View>(R.id.tvConfirm).performClick()
        val all = shadowOf(pre).nextStartedActivity
        assertEquals(LikeFilterActivity::class.java.name, all.component!!.className)
        // When the range is left untouched, no ages extra is sent at all, instead of an empty or
        // full range.
        assertNull(all.getStringArrayExtra("ages"))
        assertArrayEquals(arrayOf("2"), all.getStringArrayExtra("gender"))

        // A second, separate selection screen, this time with an age range set.
        val again = open(R.id.llChange, PreLikeSelectActivity::class.java)
        val genders2 = again.findViewById<TagFlowLayout>(R.id.flowGenderLayout)
        rule.await { genders2.childCount > 0 }
        genders2.getChildAt(1).performClick()
        again.findViewById<RangeSeekBar>(R.id.ageRangeSeekBar).setValue(18f, 35f)
        assertEquals("18 - 35", again.findViewById<TextView>(R.id.tvAgeRange).text.toString())
        again.findViewById<View>(R.id.tvConfirm).performClick()
        val intent = shadowOf(again).nextStartedActivity
        assertArrayEquals(arrayOf("18", "35"), intent.getStringArrayExtra("ages"))

        // The results page is built from the intent that holds gender 2 and ages 18–35, which
        // matches Cia only: Bob is male and Dee is 45.
        val results = Robolectric.buildActivity(LikeFilterActivity::class.java, intent).setup().get()
        val list = results.findViewById<RecyclerView>(R.id.rvLikeFilter)
        val adapter = list.adapter as PersonGridAdapter
        // The list is null until the server answers.
        rule.await { adapter.list != null }
        assertEquals(listOf("Cia"), adapter.list!!.map { it.showName })
    }

    @Test
    fun likeFilterIsBehindTheVipGate() {
        rule.signIn("Ann")
        Routes.destination("/dialog/pay")
        val pre = open(R.id.llChange, PreLikeSelectActivity::class.java)
        // The main layout becomes visible only after the screen's load finishes, and the confirm
        // tap is made only then.
        rule.await { pre.findViewById<View>(R.id.llMainLayout).visibility == View.VISIBLE }
        pre.findViewById<View>(R.id.tvConfirm).performClick()
        val pay = shadowOf(pre).nextStartedActivity
        // Without VIP, confirming opens the pay route with stat beautiful and banner 8 instead of
        // the results, and the selection screen stays open.
        assertEquals("/dialog/pay?stat=beautiful&banner=8", pay.getStringExtra(ARouter.RAW_URI))
        assertFalse(pre.isFinishing)
    }
}
