package language.chat.meet.talk.utils

/**
 * EventBus event posted after coins were exchanged: [type] is the coin rule type
 * (coin_ex_peep / coin_ex_match), [ruleEnum] the rule's code sent with the exchange.
 */
class CoinExchangeEvent(val type: String, val ruleEnum: Int)
