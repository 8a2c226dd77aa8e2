package app.util

import com.obdario.common.utils.BuildConfigWrapper

/**
 * The build's region and release settings, read from what the app's start hands to
 * BuildConfigWrapper (flavor, channel, version name, debug flag).
 */
object AppConfig {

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
    }
}
