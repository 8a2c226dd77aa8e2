package com.obdario.common.im.model

/**
 * One emoji of the chat's emoji grid: its text (one or more Unicode characters).
 */
class Emoji(private val unicode: String?) {
    fun getUnicode(): String? = unicode
}
