package app.util

import java.util.Locale

/**
 * The device's language and country, as the server's common parameters send them.
 */
object LocaleHelper {

    /** ISO 639 language code of the default locale, e.g. "en". */
    fun getLanguage(): String = Locale.getDefault().language

    /** ISO 3166 country code of the default locale, e.g. "US"; "" when the locale has none. */
    fun getCountryCode(): String = Locale.getDefault().country
}
