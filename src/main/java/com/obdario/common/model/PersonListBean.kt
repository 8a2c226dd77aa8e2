package com.obdario.common.model

/**
 * A list of users as the server returns it.
 */
class PersonListBean {
    var personList: ArrayList<PersonBean>? = null
}
