package com.obdario.common.model

/**
 * The filter options for the users who liked the user: genders, countries and languages.
 */
class LikeFilterSBean {
    var filterGroup: LikeFilterBean? = null

    class LikeFilterBean {
        var genders: List<FilterModel.Filter>? = null
        var countrys: List<FilterModel.Filter>? = null
        var languages: List<FilterModel.Filter>? = null
    }
}
