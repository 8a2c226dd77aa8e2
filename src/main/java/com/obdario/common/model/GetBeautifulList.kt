package com.obdario.common.model

/**
 * The server's list of users with extra pictures, with the texts of the list's bottom row
 * (recommendDesc) and VIP row (vipDesc).
 */
class GetBeautifulList {
    var list: ArrayList<PersonBean>? = null
    var recommendDesc: String = ""
    var vipDesc: String = ""
}
