package com.obdario.common.model

/**
 * One page of the users who liked (or saw) the user; nextSecond is the timestamp that asks for the
 * next page, empty on the last one.
 */
class LikeMePersonBean {
    var personList: ArrayList<PersonBean>? = null
    var nextSecond: String? = null
    /** The line the server shows above the list, e.g. "3 people like you". */
    var message: String? = null
}
