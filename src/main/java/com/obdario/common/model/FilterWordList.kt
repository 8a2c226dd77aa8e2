package com.obdario.common.model

/**
 * Words the server filters: dirty words checked in outgoing texts, sensitive words in incoming
 * ones.
 */
class FilterWordList {
    var dirtyWords: Words? = null
    var sensitiveWords: Words? = null

    class Words {
        var words: List<String>? = null
    }
}
