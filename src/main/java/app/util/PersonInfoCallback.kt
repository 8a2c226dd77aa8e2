package app.util

import app.call.action.UserPrefs
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.PersonInfoBean

// Falls back to the previously stored age when the response has no body.
class PersonInfoCallback(private val age: Int) : ApiCallback<PersonInfoBean>() {
    /**
     * On failure the stored age is left unchanged.
     */
    override fun onFailure(e1: Throwable?) {
        super.onFailure(e1)
    }

    override fun onSuccess(info: PersonInfoBean?) {
        UserPrefs.ImSwitches.setAge(info?.age ?: age)
    }
}
