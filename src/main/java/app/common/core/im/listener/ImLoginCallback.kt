package app.common.core.im.listener

/**
 * Result of an IM login (AppContextHelper.login): the same callback as the start's
 * app.base.common.im.callback.ImLoginCallback, under the name some screens import.
 */
typealias ImLoginCallback = app.base.common.im.callback.ImLoginCallback
