package com.obdario.common.model

/**
 * The user's relations as the server lists them: users greeted (sends), users who greeted the
 * user (receives) and friends, each by IM identify.
 */
class PersonRelationsBean {
    var sends: ArrayList<Relation>? = null
    var receives: ArrayList<Relation>? = null
    var friends: ArrayList<Relation>? = null

    class Relation {
        var identify: String = ""
    }
}
