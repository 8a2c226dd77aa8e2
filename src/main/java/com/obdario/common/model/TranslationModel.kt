package com.obdario.common.model

/**
 * The server's translation answer: the detected source language and the translated text.
 */
class TranslationModel {
    var source: String = ""
    var text: String = ""
}
