package entry.launch.scheme.state

/**
 * The scheme (deep link) the app was launched with, if any. The splash goes straight on to the app
 * while it is set; until something sets it, it is null.
 */
object LaunchState {
    var scheme: String? = null
}
