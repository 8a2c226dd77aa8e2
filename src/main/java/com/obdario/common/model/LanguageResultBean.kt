package com.obdario.common.model

/**
 * Languages grouped for a list with headers: the group names in display order (mKeyList) and the
 * languages under each group name (mLangMap).
 */
class LanguageResultBean(
    var mKeyList: ArrayList<String>,
    var mLangMap: HashMap<String, ArrayList<LanguageBean>>
)
