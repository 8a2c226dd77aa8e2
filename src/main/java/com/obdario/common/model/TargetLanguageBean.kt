package com.obdario.common.model

/**
 * A language the user learns, kept in its own LitePal table.
 */
class TargetLanguageBean : UserLanguageBean()
