/*
 * Integer codes for chat message kinds, giving each content kind (text, image, custom, face,
 * voice) a left and a right variant.
 */
package com.obdario.common.im.model

object MessageConst {
    const val TYPE_TEXT_LEFT = 1
    const val TYPE_TEXT_RIGHT = 2
    const val TYPE_IMAGE_LEFT = 3
    const val TYPE_IMAGE_RIGHT = 4
    const val TYPE_CUSTOM_LEFT = 5
    const val TYPE_CUSTOM_RIGHT = 6
    const val TYPE_FACE_LEFT = 7
    const val TYPE_FACE_RIGHT = 8
    const val TYPE_VOICE_LEFT = 9
    const val TYPE_VOICE_RIGHT = 10
}
