package com.obdario.common.model

import android.text.TextUtils
import java.io.Serializable

/**
 * Full profile of a user as the user page shows it: base data, languages, labels, pictures and
 * the self-introduction fields. Passed between pages as a Serializable extra.
 */
class PersonInfoBean : Serializable {
    var uid: String = ""
    var identify: String = ""
    var name: String = ""
    var age: Int = 0
    var sex: Int = 0
    var pic: String = ""
    var timezone: String = ""
    var relation: Int = 0
    var isVip: Boolean = false
    var isSuperVip: Boolean = false
    var normal: Boolean = true

    var labels: ArrayList<Label>? = null
    var natives: ArrayList<UserLanguageBean>? = null
    var targets: ArrayList<UserLanguageBean>? = null
    var beautifulList: ArrayList<BeautifulPicBean>? = null

    var abstract: String = ""
    var likeFind: String = ""
    var professional: String = ""
    var education: Education? = null
    var educationTransfer: String = ""
    var place: String = ""
    var footprint: String = ""

    fun isNormal(): Boolean {
        return normal
    }

    /**
     * True when any self-introduction field has content.
     */
    fun isIntroductionInvalite(): Boolean {
        return !TextUtils.isEmpty(abstract) || !TextUtils.isEmpty(likeFind) || !TextUtils.isEmpty(professional)
                || !TextUtils.isEmpty(education?.edu) || !TextUtils.isEmpty(place) || !TextUtils.isEmpty(footprint)
    }

    /**
     * An education level: its id and its name.
     */
    class Education : Serializable {
        var id: Int = 0
        var edu: String = ""
    }
}
