/*
 * Compile-time build constants: debug off, release build type, and a package name string.
 */
package app.push.config;

public final class PushAgentConfig {
    public static final boolean debug = false;

    public static final String packageName = "com.oppovivo.push_agent";

    public static final String buildType = "release";
}
