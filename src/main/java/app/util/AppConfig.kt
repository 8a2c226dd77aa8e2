package app.util

import com.obdario.common.utils.BuildConfigWrapper

/**
 * The build's region and release settings, read from what the app's start hands to
 * BuildConfigWrapper (flavor, channel, version name, debug flag).
 */
object AppConfig {

    /** Inland (domestic) build: the flavor says so (BuildConfigWrapper). */
    @JvmStatic
    val isInland: Boolean
        get() = BuildConfigWrapper.isInland

    /** The device's brand, e.g. "vivo". */
    @JvmStatic
    val brand: String
        get() = android.os.Build.BRAND ?: ""

    object Region {
        /** The flavor, e.g. "inland" or "overseas"; callers match it by lowercase substring. */
        @JvmStatic
        fun code(): String = BuildConfigWrapper.FLAVOR

        @JvmStatic
        fun isInland(): Boolean = BuildConfigWrapper.isInland

        @JvmStatic
        fun isDebug(): Boolean = BuildConfigWrapper.DEBUG

        @JvmStatic
        fun getVersionName(): String = BuildConfigWrapper.VERSION_NAME

        @JvmStatic
        fun getChannel(): String = BuildConfigWrapper.CHANNEL

        /** Debug builds report no statistics, so test runs stay out of them. */
        @JvmStatic
        fun isStatDisabled(): Boolean = BuildConfigWrapper.DEBUG

        /** The app shows itself in Chinese (the context's locale). */
        @JvmStatic
        fun isChinese(context: android.content.Context): Boolean =
            context.resources.configuration.locales[0].language == "zh"

        /** Inland builds show no country flags. */
        @JvmStatic
        fun isFlagHidden(): Boolean = BuildConfigWrapper.isInland

        /** The inland region, where the dialogs show their alternative pictures and layouts. */
        @JvmStatic
        fun isActive(): Boolean = BuildConfigWrapper.isInland
    }

    /** A region where a person's country, languages and local time are not shown (inland builds). */
    @JvmStatic
    fun isRestrictedRegion(): Boolean = Region.isFlagHidden()

    /** Whether the country flag beside a language is hidden (see [Region.isFlagHidden]). */
    @JvmStatic
    fun shouldHideCountryFlag(): Boolean = Region.isFlagHidden()

    /** The online switch of the free-coin dialog (SHOW_ONLINE_OPEN_FREE_YO_COIN_DIALOG). */
    @JvmStatic
    fun shouldShowDialog(): Boolean = PrefUtils.getAppPref(PrefUtils.SHOW_ONLINE_OPEN_FREE_YO_COIN_DIALOG, false) as Boolean
}
