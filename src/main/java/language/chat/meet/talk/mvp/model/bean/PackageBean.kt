/*
 * Read-only record of an integer id plus picture, price and type strings.
 */
package language.chat.meet.talk.mvp.model.bean

data class PackageBean(
    val id: Int,
    val pic: String,
    val price: String,
    val type: String
)
