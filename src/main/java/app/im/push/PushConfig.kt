/*
 * Maps each push provider to a small integer type code and holds per-provider business ids and app
 * credentials, with inland and overseas variants where a provider has both. Callers read every
 * value through a getter. getBuzidForType turns a type code into a business id and checks
 * AppConfig.Region.isInland() on each call for the providers that have two regions. All values are
 * compile-time constants.
 */
package app.im.push

import app.util.AppConfig

object PushConfig {
    /**
     * The six type codes 1 to 6 are distinct, and getBuzidForType matches on them, so adding a
     * provider needs both a code here and a branch there.
     */
    private const val PUSH_TYPE_XIAOMI = 1
    private const val PUSH_TYPE_HUAWEI = 2
    private const val PUSH_TYPE_MEIZU = 3
    private const val PUSH_TYPE_GCM = 4
    private const val PUSH_TYPE_OPPO = 5
    private const val PUSH_TYPE_VIVO = 6

    /**
     * OPPO and vivo have only inland business ids, GMS has only an overseas one, and Xiaomi,
     * Huawei and Meizu have one of each.
     */
    private const val BUZID_XIAOMI_INLAND = 5304L
    private const val BUZID_XIAOMI_OVERSEAS = 4484L
    private const val BUZID_HUAWEI_INLAND = 5310L
    private const val BUZID_HUAWEI_OVERSEAS = 4485L
    private const val BUZID_OPPO_INLAND = 11623L
    private const val BUZID_MEIZU_INLAND = 5307L
    private const val BUZID_MEIZU_OVERSEAS = 4483L
    private const val BUZID_VIVO_INLAND = 11624L

    /**
     * Xiaomi has an id and a key for each region, while Huawei and Meizu have only ids.
     */
    private const val APPID_XIAOMI_INLAND = "YOUR_XIAOMI_INLAND_APP_ID"
    private const val APPKEY_XIAOMI_INLAND = "YOUR_XIAOMI_INLAND_APP_KEY"

    private const val APPID_XIAOMI_OVERSEAS = "YOUR_XIAOMI_OVERSEAS_APP_ID"
    private const val APPKEY_XIAOMI_OVERSEAS = "YOUR_XIAOMI_OVERSEAS_APP_KEY"

    private const val APPID_HUAWEI_INLAND = "YOUR_HUAWEI_INLAND_APP_ID"
    private const val APPID_HUAWEI_OVERSEAS = "YOUR_HUAWEI_OVERSEAS_APP_ID"

    private const val APPID_MEIZU_INLAND = "YOUR_MEIZU_INLAND_APP_ID"
    private const val APPID_MEIZU_OVERSEAS = "YOUR_MEIZU_OVERSEAS_APP_ID"

    private const val BUZID_GMS_OVERSEAS = 8397L

    fun getPushTypeXiaomi(): Int = PUSH_TYPE_XIAOMI

    fun getPushTypeHuawei(): Int = PUSH_TYPE_HUAWEI

    fun getPushTypeMeizu(): Int = PUSH_TYPE_MEIZU

    fun getPushTypeGcm(): Int = PUSH_TYPE_GCM

    fun getPushTypeOppo(): Int = PUSH_TYPE_OPPO

    fun getPushTypeVivo(): Int = PUSH_TYPE_VIVO

    fun getBuzidXiaomiOverseas(): Long = BUZID_XIAOMI_OVERSEAS

    fun getBuzidHuaweiOverseas(): Long = BUZID_HUAWEI_OVERSEAS

    fun getBuzidMeizuOverseas(): Long = BUZID_MEIZU_OVERSEAS

    fun getBuzidGmsOverseas(): Long = BUZID_GMS_OVERSEAS

    fun getBuzidXiaomiInland(): Long = BUZID_XIAOMI_INLAND

    fun getBuzidMeizuInland(): Long = BUZID_MEIZU_INLAND

    fun getBuzidHuaweiInland(): Long = BUZID_HUAWEI_INLAND

    fun getBuzidVivoInland(): Long = BUZID_VIVO_INLAND

    fun getAppkeyXiaomiInland(): String = APPKEY_XIAOMI_INLAND

    fun getAppidXiaomiInland(): String = APPID_XIAOMI_INLAND

    fun getAppkeyXiaomiOverseas(): String = APPKEY_XIAOMI_OVERSEAS

    fun getAppidXiaomiOverseas(): String = APPID_XIAOMI_OVERSEAS

    fun getAppidHuaweiInland(): String = APPID_HUAWEI_INLAND

    fun getAppidHuaweiOverseas(): String = APPID_HUAWEI_OVERSEAS

    fun getAppidMeizuInland(): String = APPID_MEIZU_INLAND

    fun getAppidMeizuOverseas(): String = APPID_MEIZU_OVERSEAS

    fun getBuzidOppoInland(): Long = BUZID_OPPO_INLAND

    // Xiaomi, Huawei and Meizu have separate inland and overseas business ids; -1 for unknown types.
    fun getBuzidForType(type: Int): Long {
        return when (type) {
            // The region is read on every call and not cached, so the result follows whatever
            // AppConfig.Region reports at that moment. For example, type 1 in an inland region
            // gives the Xiaomi inland id, and in any other region the Xiaomi overseas id.
            PUSH_TYPE_XIAOMI -> if (AppConfig.Region.isInland()) getBuzidXiaomiInland() else getBuzidXiaomiOverseas()
            PUSH_TYPE_HUAWEI -> if (AppConfig.Region.isInland()) getBuzidHuaweiInland() else getBuzidHuaweiOverseas()
            PUSH_TYPE_MEIZU -> if (AppConfig.Region.isInland()) getBuzidMeizuInland() else getBuzidMeizuOverseas()
            // OPPO and vivo return their inland ids even when the region is not inland.
            PUSH_TYPE_OPPO -> getBuzidOppoInland()
            PUSH_TYPE_VIVO -> getBuzidVivoInland()
            // GCM returns the GMS overseas id even when the region is inland.
            PUSH_TYPE_GCM -> getBuzidGmsOverseas()
            else -> -1L
        }
    }
}
