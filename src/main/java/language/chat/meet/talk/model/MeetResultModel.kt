/*
 * Builds a serializable match result from a JSON response. The constructor first sets every field
 * to an empty string or zero. When data is non-null, it takes score from the top level and the
 * user fields from the nested "user_info" object. The native language key and name come from
 * "native" inside that object.
 */
package language.chat.meet.talk.model

import java.io.Serializable

import org.json.JSONObject

class MeetResultModel : Serializable {

    var identify: String

    var userName: String

    var userGender: String

    var userPic: String

    var userFbid: String

    var userLanguageShort: String

    var userLanguage: String

    var userLanguageIcon: String

    var score: Int

    var userId: Int

    var userAge: Int

    constructor(data: JSONObject?) {
        identify = ""
        userName = ""
        userGender = ""
        userPic = ""
        userFbid = ""
        userLanguage = ""
        userLanguageIcon = ""
        userLanguageShort = ""
        score = 0
        userId = 0
        userAge = 0
        if (data != null) {
            // A missing or non-numeric score stays 0; the user fields below fall back to optInt's
            // 0 and optString's empty string.
            score = data.optInt("score", 0)
            val dataUser = data.optJSONObject("user_info")
            userId = dataUser.optInt("id")
            userName = dataUser.optString("name")
            userAge = dataUser.optInt("age")
            userGender = dataUser.optString("sex")
            identify = dataUser.optString("identify")
            userPic = dataUser.optString("pic")
            userFbid = dataUser.optString("fb_id")
            userLanguageIcon = dataUser.optString("img")
            val dataLanguage = dataUser.optJSONObject("native")
            userLanguageShort = dataLanguage.optString("key")
            userLanguage = dataLanguage.optString("language")
        }
    }

}
