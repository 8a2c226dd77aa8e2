package com.obdario.common.model

/**
 * A store product to buy: its product id and its kind ("inapp" or "subs").
 */
class IAPModel(val productId: String, val type: String)
