/*
 * Builds PersonBean objects from server-shaped JSON and checks the parsed fields, the derived
 * values, and how PersonRepository stores, finds, re-saves and undeletes them in the LitePal
 * database. LitePal is initialized before each test so every repository call has a store to work
 * on. Tests that save rows read them back by pid, so each check goes through the database rather
 * than the in-memory bean.
 */
package com.obdario.common.model

import app.call.action.PersonRepository
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersonBeanTest {

    @Before
    fun openStore() {
        LitePal.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun parsesServerJson() {
        val bean = PersonBean(JSONObject("""{"id":42,"identify":"u42","name":"Ann","relation":3,
            "native":"{\"name\":\"old\"}","native_v2":"{\"name\":\"English\"}",
            "label":"[{\"name\":\"music\"}]","target":"[]","match_progress":"{\"send\":5,\"receive\":7}"}"""))
        assertEquals(42, bean.pid)
        assertEquals("u42", bean.identify)
        assertEquals(3, bean.relation)
        // native_v2 wins over native: the older value {"name":"old"} does not end up in native.
        assertEquals("{\"name\":\"English\"}", bean.native)
        assertEquals(1, bean.getLabels().size)
        assertTrue(bean.getTargetLanguages().isEmpty())
        // The match progress number is send plus receive: 5 + 7 = 12.
        assertEquals(12, bean.getMatchProgressNum())
        assertEquals("Ann", bean.showName)
        bean.nickName = "Annie"
        // showName follows name until a nickname is set, then shows the nickname.
        assertEquals("Annie", bean.showName)
    }

    @Test
    fun uidWinsOverIdAndNullJsonKeepsDefaults() {
        // With both keys present, uid 7 is taken over id 9; a null object leaves pid at its
        // default 0.
        assertEquals(7, PersonBean(JSONObject("""{"uid":7,"id":9}""")).pid)
        assertEquals(0, PersonBean(null as JSONObject?).pid)
    }

    @Test
    fun matchProgressUnlocksChatAtThirtyEach() {
        val bean = PersonBean(JSONObject("""{"uid":5,"identify":"u5","match_progress":"{\"send\":29,\"receive\":30}"}"""))
        // send starts at 29 and receive at 30. One addMatchProgress(true) must return true and set
        // both bits of 24576, in the bean and in the row found for pid 5. That bean was never
        // passed to savePerson, so the call must store it itself.
        assertTrue(bean.addMatchProgress(true))
        assertEquals(24576, bean.relation and 24576)
        assertEquals(24576, PersonRepository.findPersonByPid(5)!!.relation and 24576)
    }

    @Test
    fun newMessageBringsBackADeletedConversation() {
        PersonRepository.savePerson(PersonBean(JSONObject("""{"uid":6,"identify":"u6","name":"Cy"}""")))
        PersonRepository.markDeleted(PersonRepository.findPersonByPid(6)!!)
        // onNewMessage on the deleted row must clear isDelete to 0 in the store, not only on the
        // fetched copy.
        PersonRepository.findPersonByPid(6)!!.onNewMessage()
        assertEquals(0, PersonRepository.findPersonByPid(6)!!.isDelete)
    }

    @Test
    fun adminIsSavedWithContactFriendAndRelationFourBits() {
        val admin = PersonBean(JSONObject("""{"uid":1,"identify":"admin_10001"}"""))
        PersonRepository.savePerson(admin)
        // With no relation in its JSON, this identify is still saved with relation 7, while an
        // ordinary identify is not admin.
        assertEquals(7, PersonRepository.findPersonByPid(1)!!.relation)
        assertFalse(PersonBean(JSONObject("""{"uid":2,"identify":"u2"}""")).isAdmin())
    }

    @Test
    fun saveOverStoredRowKeepsLocalState() {
        val first = PersonBean(JSONObject("""{"uid":3,"identify":"u3","name":"Bo","relation":1}"""))
        PersonRepository.savePerson(first)
        PersonRepository.updateNickName(PersonRepository.findPersonByPid(3)!!, "Bobby")
        // Re-saving pid 3 keeps a single row: name and relation come from the new bean, and the
        // locally set nickname survives. An unknown pid 4 finds nothing.
        PersonRepository.savePerson(PersonBean(JSONObject("""{"uid":3,"identify":"u3","name":"Bob","relation":3}""")))
        val stored = PersonRepository.findAllPersons()
        assertEquals(1, stored.size)
        assertEquals("Bob", stored[0].name)
        assertEquals("Bobby", stored[0].nickName)
        assertEquals(3, stored[0].relation)
        assertNull(PersonRepository.findPersonByPid(4))
    }
}
