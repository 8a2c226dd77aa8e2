package com.obdario.common.model

/**
 * The server's VIP offer details for a currency. No caller reads its fields yet.
 */
class PreVipDetailsModel
