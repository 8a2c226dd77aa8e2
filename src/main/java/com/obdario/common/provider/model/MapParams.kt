/*
 * Wraps a mutable string-keyed map: add overwrites any value already under that key, and get
 * returns null for a key never added.
 */
package com.obdario.common.provider.model

class MapParams {

    val mMap: HashMap<String, Any>

    init {
        mMap = HashMap()
    }

    val isEmpty: Boolean
        get() = mMap.isEmpty()


    fun add(key: String, value: Any) {
        mMap[key] = value
    }

    operator fun get(key: String): Any? {
        return mMap[key]
    }
}
