/*
 * Calls NetworkManager and ObdarioRestClient against the rule's server and checks both the parsed
 * results and the requests the server received: the signed-in token, common query parameters and
 * headers, and an empty imei when the phone-state permission is denied.
 */
package com.obdario.common.http

import android.os.Looper
import android.telephony.TelephonyManager
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.exception.ApiException
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.LabelModel
import com.obdario.common.model.UserInfoBean
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule

@RunWith(RobolectricTestRunner::class)
class NetworkCallsTest {
    @get:Rule val rule = AppServerRule()

    /**
     * Keeps the model or the error, and whether onSuccess ran on the main thread's looper.
     */
    private class Result<T> : ApiCallback<T>() {
        var data: T? = null
        var error: Throwable? = null
        var onMain = false
        override fun onSuccess(model: T) { data = model; onMain = Looper.myLooper() == Looper.getMainLooper() }
        override fun onFailure(e: Throwable) { error = e }
    }

    private class Json : JSONResponseHandler() {
        var body: JSONObject? = null
        override fun onSuccess(response: JSONObject) { body = response }
        /**
         * A failure still sets body, so waits on it end; such a body has no "status" object, so
         * the status checks that follow fail on it.
         */
        override fun onFailure(statusCode: Int, error: Throwable) { body = JSONObject().put("failed", statusCode) }
    }

    @Test
    fun userInfoIsFetchedAndUpdatedWithTheSignedInToken() {
        val me = rule.signIn("Ann")
        val got = Result<UserInfoBean>()
        NetworkManager.getInstance().getUserInfo(got)
        rule.await { got.data != null || got.error != null }
        assertEquals("Ann", got.data!!.name)
        // Success callbacks are expected on the main thread.
        assertTrue(got.onMain)

        val updated = Result<UserInfoBean>()
        // The update is sent as a JSON string; the check reads the server's stored user, not the
        // callback.
        NetworkManager.getInstance().updateUserInfo(JSONObject().put("name", "Anna").toString(), updated)
        rule.await { updated.data != null || updated.error != null }
        assertEquals("Anna", rule.server.store().user(me.id).name)
    }

    @Test
    fun wrongTokenReachesOnErrorAsApiExceptionWithItsCode() {
        // No one is signed in here; the error must arrive as an ApiException carrying code 122.
        val got = Result<UserInfoBean>()
        NetworkManager.getInstance().getUserInfo(got)
        rule.await { got.data != null || got.error != null }
        assertEquals(122, (got.error as ApiException).code)
    }

    @Test
    fun labelsComeBackParsed() {
        rule.signIn("Ann")
        val got = Result<LabelModel>()
        NetworkManager.getInstance().getAllLabels(got)
        rule.await { got.data != null || got.error != null }
        assertTrue(got.data!!.allList!!.isNotEmpty())
    }

    @Test
    fun guessLikeListsOtherUsersAndRequestsCarryCommonParameters() {
        rule.signIn("Ann")
        val other = rule.server.store().createUser("Bob", 2, 30)
        val got = Json()
        // The server's status code 0 marks success, and the body must name Bob's identify.
        ObdarioRestClient.getGuessLike(rule.app, got)
        rule.await { got.body != null }
        assertEquals(0, got.body!!.getJSONObject("status").getInt("code"))
        assertTrue(got.body.toString().contains(other.identify))
        // Earlier requests to the server are skipped until the one for the guesslike path is
        // taken.
        var request = rule.server.takeRequest()
        while (!request.path!!.contains("api/v2/guesslike")) request = rule.server.takeRequest()
        // The dev and f query parameters and a nonempty X-Token header are checked on this
        // request.
        assertEquals("android", request.requestUrl!!.queryParameter("dev"))
        assertEquals("overseasBeta", request.requestUrl!!.queryParameter("f"))
        assertTrue(request.getHeader("X-Token")!!.isNotEmpty())
    }

    @Test
    fun addFriendPostsTheFormAndTheServerRecordsTheRequest() {
        val me = rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 2, 30)
        val got = Json()
        // The form is a JSON string with both uids as strings; the third argument is passed as
        // "main".
        ObdarioRestClient.addFriend(rule.app, JSONObject().put("receive_uid", "${bob.id}").put("send_uid", "${me.id}").toString(), "main", got)
        rule.await { got.body != null }
        assertEquals(0, got.body!!.getJSONObject("status").getInt("code"))
        // Bob's request to Ann is added directly in the store; the friendship check relies on
        // Ann's request from the client having been recorded.
        rule.server.store().requestFriend(bob, me)
        assertTrue(rule.server.store().areFriends(me, bob))
    }

    @Test
    fun promoteStatisticsAreSentWithoutThePhoneStatePermission() {
        // Denies the phone-state permission through Robolectric's TelephonyManager shadow; no one
        // is signed in.
        shadowOf(rule.app.getSystemService(TelephonyManager::class.java)).setReadPhoneStatePermission(false)
        ObdarioRestClient.sendPromoteStatistics(rule.app, 1)
        var request = rule.server.takeRequest()
        while (!request.path!!.contains(ObdarioRestClient.API_PROMOTE_PATH)) request = rule.server.takeRequest()
        // The imei parameter is still sent, as an empty string.
        assertEquals("", request.requestUrl!!.queryParameter("imei"))
    }
}
