package com.obdario.common.model

/**
 * The server's answer to several texts translated at once: one TranslationModel per text, in the
 * order they were sent.
 */
class TranslationMultipleModel {
    var list: ArrayList<TranslationModel> = ArrayList()
}
