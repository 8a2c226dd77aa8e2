/*
 * Common contract for chat messages: sender side, time and numeric type.
 */
package com.obdario.common.model

interface IMessage {

    val isSelf: Boolean

    val timestamp: Long

    val msgType: Int
}
