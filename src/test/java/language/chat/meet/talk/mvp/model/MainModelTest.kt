/*
 * Feeds MainModel a JSON object with an info array and checks the rows it builds: one per person
 * in the given order, then one closing row.
 */
package language.chat.meet.talk.mvp.model

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home grid's rows: a person takes one of the two columns, the closing row the whole width. */
@RunWith(RobolectricTestRunner::class)
class MainModelTest {

    @Test
    fun personsTakeOneSpanAndTheFooterTwo() {
        val info = JSONArray()
        for (i in 1..3) info.put(JSONObject().put("id", i).put("name", "P$i").put("sex", "1"))
        val model = MainModel(JSONObject().put("info", info).put("count_down", 90))

        // Three persons give spans 1, 1, 1 and the closing row 2; item types 12 and 13 tell them
        // apart.
        assertEquals(listOf(1, 1, 1, 2), model.list.map { it.spanSize })
        assertEquals(listOf(12, 12, 12, 13), model.list.map { it.itemType })
        assertEquals("P2", model.list[1].name)
        assertEquals(90, model.countDown)
    }

    @Test
    fun noInfoGivesNoRows() {
        // A missing info key gives no rows at all, not even the closing one.
        assertEquals(0, MainModel(JSONObject()).list.size)
    }
}
