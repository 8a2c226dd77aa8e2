package com.obdario.common.model

/**
 * The server's answer to a phone verification-code request. No caller reads its fields yet.
 */
class VerifyCodeModel
