/*
 * Checks PersonRepository against a LitePal store under Robolectric: each test saves PersonBean
 * rows built from JSON, runs the repository's queries and compares the sorted pids they return.
 * Relation values act as bit sets, so the seeded rows pin which bit combinations each query
 * accepts. Other tests cover soft delete and restore, the mark-top flag, removal by pid and the
 * friend sync that reports through a listener.
 */
package app.call.action

import com.obdario.common.model.PersonBean
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersonRepositoryTest {

    @Before
    fun openStore() {
        // LitePal must be initialised with the Robolectric application before any save or query in
        // a test.
        LitePal.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * The uid becomes the pid and the identify and name derive from it (pid 2 gives "u2" and
     * "p2"); the bean is saved and the same instance returned.
     */
    private fun person(pid: Int, relation: Int) =
        PersonBean(JSONObject("""{"uid":$pid,"identify":"u$pid","name":"p$pid","relation":$relation}""")).also {
            PersonRepository.savePerson(it)
        }

    /**
     * Sorting makes the checks independent of query order; a null result fails here with a
     * NullPointerException.
     */
    private fun pids(list: List<PersonBean>?) = list!!.map { it.pid }.sorted()

    @Test
    fun relationQueriesSelectByBits() {
        // Seeded relations are 1, 2, 3 (1|2), 4, 257 (1|256) and 6 (2|4). Contacts keep the rows
        // with bit 1 (pids 1, 3, 5); friends add 2 and 6 and leave out only 4; recommended keeps 1
        // and 3 but not 5, which differs from 1 only by bit 256.
        person(1, 1); person(2, 2); person(3, 3); person(4, 4); person(5, 1 or 256); person(6, 6)
        assertEquals(listOf(1, 3, 5), pids(PersonRepository.findContactPersons()))
        assertEquals(listOf(1, 2, 3, 5, 6), pids(PersonRepository.findFriendPersons()))
        assertEquals(listOf(1, 3), pids(PersonRepository.findRecommendedPersons()))
        // Pid 3 has bit 2 yet is left out, so this query needs more than bit 2; both 2 and 6 lack
        // bit 1.
        assertEquals(listOf(2, 6), pids(PersonRepository.findPersonsWithRelation2()))
        assertEquals(listOf(4, 6), pids(PersonRepository.findPersonsWithRelation4()))
        // Identify lookups also filter by relation: u4 and u5 exist but are not returned, and the
        // by-ids lookup keeps only u3.
        assertEquals(listOf(2, 3), pids(PersonRepository.findPersonsByIdentifyList(listOf("u2", "u3", "u4", "u5"))))
        assertEquals(listOf(3), pids(PersonRepository.findPersonsByIds(listOf("u2", "u3"))))
    }

    @Test
    fun softDeleteHidesAndRestoreShows() {
        val bean = person(1, 1)
        // findPersonByPid must still find the row after markDeleted, or the non-null assertion on
        // the restore line fails.
        PersonRepository.markDeleted(PersonRepository.findPersonByPid(1)!!)
        assertEquals(emptyList<Int>(), pids(PersonRepository.findContactPersons()))
        PersonRepository.restorePerson(PersonRepository.findPersonByPid(bean.pid)!!)
        assertEquals(listOf(1), pids(PersonRepository.findContactPersons()))
    }

    @Test
    fun markTopAndIdentifyLookup() {
        person(1, 1); person(2, 2)
        PersonRepository.updateMarkTop(PersonRepository.findPersonByIdentify("u2")!!, true)
        assertEquals(listOf(2), pids(PersonRepository.findTopPersons()))
        assertNull(PersonRepository.findPersonByIdentify("nobody"))
    }

    @Test
    fun removeAndSyncDropRowsNotInList() {
        person(1, 1); person(2, 1); person(3, 1)
        // The bean passed here carries only a uid, so removal is expected to match on pid alone.
        PersonRepository.removePerson(PersonBean(JSONObject("""{"uid":1}""")))
        assertNull(PersonRepository.findPersonByPid(1))
        var done = false
        // The test polls for the listener for up to 5 s in 10 ms steps instead of assuming the
        // sync is done when the call returns; afterwards pid 2, absent from the list, is gone and
        // pid 4 has been added.
        PersonRepository.syncFriends(arrayListOf(PersonBean(JSONObject("""{"uid":3,"identify":"u3"}""")),
            PersonBean(JSONObject("""{"uid":4,"identify":"u4"}"""))),
            object : PersonRepository.SuccessListener { override fun onSuccess() { done = true } })
        val until = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals(listOf(3, 4), pids(PersonRepository.findAllPersons()))
        assertNotNull(PersonRepository.findPersonByPid(4))
    }
}
