package com.obdario.common.model

import org.json.JSONObject

/**
 * EventBus event: the server's answer to a video-call payment order (data.out_trade_no).
 */
class EventVideoCallPay(val info: JSONObject)
