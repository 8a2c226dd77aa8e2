package language.chat.meet;

/**
 * The build's settings, as Android's build writes them for a flavor (pom.xml's app.* properties).
 * The flavor picks the server host that NetworkManager uses.
 */
public final class BuildConfig {
    public static final boolean DEBUG = ${app.debug};
    public static final String APPLICATION_ID = "language.chat.meet";
    public static final String BUILD_TYPE = "${app.buildType}";
    public static final String FLAVOR = "${app.flavor}";
    public static final int VERSION_CODE = ${app.versionCode};
    public static final String VERSION_NAME = "${app.versionName}";
}
