package com.obdario.common.model

/**
 * Match progress with one person: messages sent and received, each counted up to 30.
 */
class MatchProgressBean {
    var send: Int = 0
    var receive: Int = 0

    /**
     * Brings both counts into 0..30.
     */
    fun check() {
        send = send.coerceIn(0, MAX)
        receive = receive.coerceIn(0, MAX)
    }

    companion object {
        const val MAX = 30
    }
}
