package com.obdario.common.model

/**
 * EventBus event: the currency of the SIM's country is known.
 */
class EventGSMCurrency(val currencyCode: String)
