/*
 * Drives the translate-language screen under Robolectric against the rule's stub server. Before
 * each test, a user is signed in, the translate route is resolved to its activity class, and the
 * test waits until language rows are loaded. The pick helper clicks a side tab (from or to) and
 * then a language row. Each test then reads the saved codes from TransferConfig, the latest toast,
 * or the rows' views. The rows helper forces a layout pass first, so the list's rows exist as
 * child views before they are searched.
 */
package language.chat.meet.talk.ui.translate

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.kit.core.util.TransferConfig
import com.obdario.common.arouter.PageRouter
import com.obdario.common.model.LanguageBean
import language.chat.meet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule
import testing.Routes

/** The translation languages (route /app/translate): picking the two and saving them. */
@RunWith(RobolectricTestRunner::class)
class TranslateLanguageActivityTest {
    @get:Rule val rule = AppServerRule()
    private lateinit var page: TranslateLanguageActivity

    @Before
    fun openPage() {
        rule.signIn("Ann")
        // The equality check fails early if the route maps to another class, before an activity is
        // built from the intent.
        val cls = Routes.destination(PageRouter.PAGE_TRANSLATE)
        assertEquals(TranslateLanguageActivity::class.java, cls)
        page = Robolectric.buildActivity(TranslateLanguageActivity::class.java, Intent(rule.app, cls)).setup().get()
        // setup() returns before the languages load; await polls rows() until at least one tagged
        // row exists, so pick never searches an empty list.
        rule.await { rows().isNotEmpty() }
    }

    /** The language rows shown, each carrying its language. */
    private fun rows(): List<View> {
        val decor = page.window.decorView
        // An adapter-backed list creates its rows only during layout, so without this pass the
        // walk would find none; the 4000 px height lets many rows exist at once.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 4000)
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.tag is LanguageBean) found.add(v)
            if (v is ViewGroup) for (k in 0 until v.childCount) walk(v.getChildAt(k))
        }
        // The search starts at the list, so tagged views elsewhere on the page are not counted.
        walk(page.findViewById(R.id.languageListView))
        return found
    }

    private fun pick(tab: Int, language: String) {
        page.findViewById<View>(tab).performClick()
        // rows() is called after the tab click, so it sees the list the tab left showing; first
        // throws if no row carries that language name, failing the test.
        rows().first { (it.tag as LanguageBean).language == language }.performClick()
    }

    @Test
    fun pickedLanguagesAreSaved() {
        pick(R.id.tvTransFrom, "Arabic")
        pick(R.id.tvTransTo, "Chinese")
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()

        // A finishing page shows the save was accepted; each side stores the display name as key
        // and the code as value, e.g. Chinese saved as key "Chinese", value "zh".
        assertTrue(page.isFinishing)
        assertEquals("ar", TransferConfig.getFromCode(page).value)
        assertEquals("zh", TransferConfig.getToCode(page).value)
        assertEquals("Chinese", TransferConfig.getToCode(page).key)
    }

    @Test
    fun sameLanguageOnBothSidesIsNotSaved() {
        pick(R.id.tvTransFrom, "Chinese")
        pick(R.id.tvTransTo, "Chinese")
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()

        assertEquals(page.getString(R.string.toast_languae_same), ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        // An empty code on the "to" side shows nothing was stored when both sides matched.
        assertEquals("", TransferConfig.getToCode(page).value)
    }

    @Test
    fun theRowsShowNoFlagArea() {
        // The check is not vacuous, because openPage already waited for at least one row.
        assertTrue(rows().all { it.findViewById<View>(R.id.rlIconLayout).visibility == View.GONE })
    }
}
