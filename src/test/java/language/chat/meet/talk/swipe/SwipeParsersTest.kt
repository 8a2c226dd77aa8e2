/*
 * Fetches live answers from AppServerRule's server through NetworkManager and feeds them, or
 * hand-built JSON, to SwipeModel and to the label, friend and person parsers. The helper get waits
 * for the callback and returns the data object. Each test therefore signs in and creates server
 * users before calling it.
 */
package language.chat.meet.talk.swipe

import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.JSONResponseHandler
import language.chat.meet.talk.mvp.model.SwipeModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppServerRule

/** The swipe-card parsers over the server replacement's answers and the lists they are given. */
@RunWith(RobolectricTestRunner::class)
class SwipeParsersTest {
    @get:Rule val rule = AppServerRule()

    /**
     * A failure also ends the wait, storing failed with the status code. getJSONObject("data")
     * then throws, so the test fails on that exception.
     */
    private fun get(path: String): JSONObject {
        var answer: JSONObject? = null
        NetworkManager.getInstance().getApi(rule.app, path, object : JSONResponseHandler() {
            override fun onSuccess(response: JSONObject?) { answer = response }
            override fun onFailure(statusCode: Int, error: Throwable?) { answer = JSONObject().put("failed", statusCode) }
        })
        rule.await { answer != null }
        return answer!!.getJSONObject("data")
    }

    @Test
    fun swipeModelReadsThePeopleAndTheGreetingsLeft() {
        rule.signIn("Ann")
        listOf("Bea", "Cid").forEach { rule.server.store().createUser(it, 2, 24) }
        val data = get("api/v2/recommend1")
        val model = SwipeModel(data)
        // Compared as a set, since the order of recommended users is not fixed; Ann herself must
        // not be among them.
        assertEquals(setOf("Bea", "Cid"), model.list.map { it.name }.toSet())
        val hello = data.getJSONObject("hello")
        assertEquals(hello.getInt("left_count"), model.leftCounts)
        assertEquals(hello.getInt("count_down"), model.countDown)
        assertTrue(model.canSayHi)

        val empty = SwipeModel(null)
        // A null answer gives an empty list, zero greetings left and no greeting allowed.
        assertTrue(empty.list.isEmpty() && empty.leftCounts == 0 && !empty.canSayHi)
    }

    @Test
    fun slideIsALikeUnlessItsDataSaysOtherwise() {
        // No data means a like, while a match_uid of 7 makes it not a like and is kept as
        // matchedUid.
        assertTrue(SwipeModel.Slide(JSONObject()).isLike)
        val slide = SwipeModel.Slide(JSONObject().put("data", JSONObject().put("match_uid", 7)))
        assertFalse(slide.isLike)
        assertEquals(7, slide.matchedUid)
    }

    @Test
    fun labelParserPutsTheChosenLabelsFirst() {
        val me = rule.signIn("Ann")
        // Label 2 is chosen on the server user before the request, so the answer carries it.
        me.labels.add(2)
        val data = get("api/v2/alllabel")
        val labels = LabelParser().parseLabelsFrom(data)
        assertEquals(2, labels[0].id)
        // The chosen label comes first and is counted on top of the whole all_label list: 1 + its
        // length.
        assertEquals(1 + data.getJSONArray("all_label").length(), labels.size)
    }

    @Test
    fun friendParsersPutFriendsFirstAndDropTheBlacklisted() {
        fun person(uid: Int, relation: Int = 0) = JSONObject().put("uid", uid).put("identify", "u$uid").put("relation", relation)
        val data = JSONObject()
            .put("friend_list", JSONArray().put(person(1)).put(person(2, 128)))
            .put("un_friend_list", JSONArray().put(person(3)))
        // Both friend parsers list the friend_list entries in order, then the un_friend_list ones.
        assertEquals(listOf(1, 2, 3), FriendsParser().parseFriends(data).map { it.pid })
        assertEquals(listOf(1, 2, 3), FriendsResponseParser().parseFriends(data).map { it.pid })
        // Only uid 1 is kept: uid 2 carries relation 128, and uid 3 is not in friend_list.
        assertEquals(listOf(1), FilteredFriendParser().parseFilteredFriends(data).map { it.pid })
        assertEquals(listOf(3), PersonArrayParser().parsePersons(data.getJSONArray("un_friend_list")).map { it.pid })
        assertTrue(FriendsParser().parseFriends(null).isEmpty())
    }
}
