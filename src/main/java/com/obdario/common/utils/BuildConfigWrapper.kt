/*
 * Holds build settings passed in at startup through init. Until init runs, the fields keep their
 * defaults, and reading application throws because it is lateinit.
 */
package com.obdario.common.utils

import android.app.Application

object BuildConfigWrapper {
    lateinit var application: Application

    var VERSION_CODE = 1
    var VERSION_NAME = "1.0"
    var FLAVOR = ""
    var DEBUG = false
    var CHANNEL = "wktv"

    fun init(app: Application, versionCode: Int, versionName: String, flavor: String, isDebug: Boolean, channel: String) {
        this.application = app
        VERSION_CODE = versionCode
        VERSION_NAME = versionName
        FLAVOR = flavor
        DEBUG = isDebug
        CHANNEL = channel
    }

    /**
     * True for any flavor that begins with inland in any letter case, e.g. inlandDebug, but not
     * fooInland.
     */
    val isInland: Boolean
        get() = FLAVOR.startsWith("inland", ignoreCase = true)
}
