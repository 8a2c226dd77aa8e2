package language.chat.meet.talk.model

/**
 * Integer codes for gender selection; NO_SELECT (-1) marks that no choice was made.
 */
object MeetGender {
    // -1: no select
    val NO_SELECT = -1
    // 1: male
    val MALE = 1
    // 2: female
    var FEMALE = 2

    // 3: other
    val OTHER = 3

}
