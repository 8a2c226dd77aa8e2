package com.obdario.common.model

/**
 * A badge update carried by a function message (BadgeManager keeps the latest; the chat list's
 * like badge shows bcount).
 */
class BadgeModel {
    /** New likes (the chat list's like badge). */
    var bcount: Int = 0

    /** New visits. */
    var scount: Int = 0
}
