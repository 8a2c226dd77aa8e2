package com.obdario.common.model

import android.text.TextUtils

/**
 * A gift shown to the user: its kind (ORDNARY or another) and its picture.
 */
class Gift {
    var type: Int = ORDNARY
    var img: String = ""

    /** A gift can be shown only when it has a picture. */
    fun check(): Boolean {
        return !TextUtils.isEmpty(img)
    }

    companion object {
        const val ORDNARY = 0
    }
}
