package language.chat.meet.talk.mvp.model.bean

/**
 * One language entry with id, name, image and choosed flag, each with a default.
 */
data class LanguageRule(var language_id: Int = 0,var language:String = "",var img:String = "", var choosed:Boolean=false)
