/*
 * Wraps one IMMessage in a mutable property set from the constructor.
 */
package app.im.model

import com.obdario.common.imv2.model.IMMessage

class IMMessageWrapper(msg: IMMessage) {
    var mIMMessage: IMMessage = msg
}
