/*
 * Carries IMessage objects as one event; the single-message constructor wraps its argument in a
 * new list.
 */
package com.obdario.common.model

import java.util.ArrayList

class NewMessageEvent {

    var messages: ArrayList<IMessage>

    constructor(messages: ArrayList<IMessage>) {
        this.messages = messages
    }

    constructor(msg: IMessage) {
        messages = ArrayList()
        messages.add(msg)
    }
}
