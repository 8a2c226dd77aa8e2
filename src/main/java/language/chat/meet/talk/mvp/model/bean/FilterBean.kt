package language.chat.meet.talk.mvp.model.bean

/**
 * The filter values to save: the same bean as [FilterResultBean].
 */
typealias FilterBean = FilterResultBean
