/*
 * Compile-time build constants: debug off, release build type, and a package name string.
 */
package app.common.config;

public final class CommonConfig {
    public static final boolean debug = false;

    public static final String packageName = "com.obdario.common";

    public static final String buildType = "release";
}
