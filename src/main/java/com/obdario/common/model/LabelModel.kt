package com.obdario.common.model

/**
 * The server's list of all user labels.
 */
class LabelModel {
    var allList: ArrayList<Label>? = null
}
