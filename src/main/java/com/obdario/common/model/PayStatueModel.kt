package com.obdario.common.model

/**
 * The server's answer to a store purchase token. No caller reads its fields yet.
 */
class PayStatueModel
