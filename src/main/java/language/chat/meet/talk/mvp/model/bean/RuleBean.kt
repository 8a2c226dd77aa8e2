package language.chat.meet.talk.mvp.model.bean

/**
 * The saved filter rule from the server: the same bean as [FilterRuleBean].
 */
typealias RuleBean = FilterRuleBean
