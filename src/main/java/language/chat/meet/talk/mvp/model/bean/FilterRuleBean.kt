/*
 * Builds filter rules from a JSON object by reading the id and age bounds, then the sex strings,
 * language entries and labels. Each list comes from an optional array that is skipped when absent.
 * The no-argument constructor and a null object both leave every field at zero or an empty list.
 */
package language.chat.meet.talk.mvp.model.bean

import com.obdario.common.model.Label
import org.json.JSONObject

/**
 *用户返回的筛选条件
 */
class FilterRuleBean {
    var id = 0
    var minAge = 0
    var maxAge = 0
    var languages = arrayListOf<LanguageRule>()
    var labels = arrayListOf<Label>()
    var sexs = arrayListOf<String>()

    constructor()

    /**
     * Keys that are missing fall back to the opt defaults: 0, an empty string or false.
     */
    constructor(jsonObject: JSONObject?){
        if(jsonObject == null){
            return
        }
        id = jsonObject.optInt("id")
        minAge = jsonObject.optInt("mix_age")
        maxAge = jsonObject.optInt("max_age")
        val sexArr = jsonObject.optJSONArray("sex")
        sexArr?.let {
            for(i in 0 until it.length()){
                // The cast throws ClassCastException if an element is not a string, for example a
                // number.
                val sex = it.get(i) as String
                sexs.add(sex)
            }
        }

        val languageArr = jsonObject.optJSONArray("language_ids")
        languageArr?.let {
            for(i in 0 until it.length()){
                // Each element must be a JSON object, or the cast throws.
                val languageJson = it.get(i) as JSONObject
                val id = languageJson.optInt("language_id")
                val language = languageJson.optString("language")
                val img = languageJson.optString("img")
                val choosed = languageJson.optBoolean("choosed")
                languages.add(LanguageRule(id,language,img,choosed))
            }
        }

        val labelsArr = jsonObject.optJSONArray("labels")
        labelsArr?.let {
            for(i in 0 until it.length()){
                val labelJson = it.get(i) as JSONObject
                val id = labelJson.optInt("id")
                val tag = labelJson.optString("tag")
                val color = labelJson.optString("color")
                // Every parsed label is built with true as its fourth argument.
                labels.add(Label(id,tag,color,true))
            }
        }
    }

}
