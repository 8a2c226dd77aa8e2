package com.obdario.common.model

/**
 * The server's answer to a phone verification-code request (api/user/phoneverify): the verify
 * token and the phone number, as [PhoneVerifyModel] reads them.
 */
class VerifyCodeModel : PhoneVerifyModel()
