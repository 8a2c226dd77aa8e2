/*
 * Drives TranslationHelper.translate against the rule's server to check that a translation is
 * stored and then reused, that the free-use count in preferences stops further translations, and
 * that the stored table is trimmed.
 */
package app.call.action

import app.util.PrefUtils
import com.obdario.common.model.TranslationBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppServerRule

@RunWith(RobolectricTestRunner::class)
class TranslationHelperTest {
    @get:Rule val rule = AppServerRule()

    /**
     * Records either the translation or the error code; an error code of 0 counts as no answer
     * yet.
     */
    private class Listener : TranslationHelper.TranslationListener {
        var result: TranslationBean? = null
        var error = 0
        override fun onTranslated(translation: TranslationBean) { result = translation }
        override fun onFailes(errorCode: Int, errorMsg: String) { error = errorCode }
    }

    private fun translate(text: String) = Listener().also {
        TranslationHelper.translate(rule.app, text, "fr", it)
        rule.await { it.result != null || it.error != 0 }
    }

    @Test
    fun translationIsFetchedOnceThenServedFromTheStore() {
        rule.signIn("Ann")
        val first = translate("good morning")
        assertNotNull(first.result!!.toText)
        assertEquals(first.result!!.toText, TranslationHelper.findStoredTranslation("good morning", "fr")!!.toText)
        // Requests are counted after the first call; the repeat must add none, since it is
        // answered from the store.
        val asked = rule.server.requestCount()

        assertEquals(first.result!!.toText, translate("good morning").result!!.toText)
        assertEquals(asked, rule.server.requestCount())
    }

    @Test
    fun usedUpFreeQuotaRefusesBeforeAskingTheServer() {
        // The count is set to 1 before sign-in, so the first translation uses it up and the second
        // must get EC_NO_NUM.
        PrefUtils.putPref(rule.app, PrefUtils.ONLINE_TRANSLATE_NUM, 1)
        rule.signIn("Ann")
        translate("one")
        assertEquals(TranslationHelper.EC_NO_NUM, translate("two").error)
    }

    @Test
    fun storeIsTrimmedPastTwoHundredRows() {
        // 201 old rows with refreshTime 0 to 200; after one more translation the test waits for
        // the 202 rows to shrink to 102, and the oldest, t0, must be gone.
        repeat(201) { i -> TranslationBean().apply { target = "fr"; fromText = "t$i"; toText = "x"; refreshTime = i.toLong() }.save() }
        rule.signIn("Ann")
        translate("new")
        rule.await { org.litepal.LitePal.count(TranslationBean::class.java) == 102 }
        assertNull(TranslationHelper.findStoredTranslation("t0", "fr"))
    }
}
