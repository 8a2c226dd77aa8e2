/*
 * Holds one IMMessage in a mutable, non-null property.
 */
package app.im.model

import com.obdario.common.imv2.model.IMMessage

class IMMessageHolder(var message: IMMessage)
