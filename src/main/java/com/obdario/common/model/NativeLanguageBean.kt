package com.obdario.common.model

/**
 * The user's native language, kept in its own LitePal table.
 */
class NativeLanguageBean : UserLanguageBean()
