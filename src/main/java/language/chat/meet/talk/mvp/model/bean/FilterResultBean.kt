/*
 * Holds the chosen filter values as strings, all empty except sex, which starts as "2".
 */
package language.chat.meet.talk.mvp.model.bean

class FilterResultBean {
    var languageFilter = ""
    var minAgeFilter = ""
    var maxAgeFilter = ""
    var sexFilter = "2"
    var labelsFilter = ""
}
