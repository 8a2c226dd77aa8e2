/*
 * Defines numeric levels 1 and 2 and the VIP-required interception tag.
 */
package app.router

const val RN_VIP = 1
const val RN_SVIP = 2

/**
 * 需要VIP的拦截标记
 */
const val INTERRUPT_TAG_NEED_VIP = "need_vip"
