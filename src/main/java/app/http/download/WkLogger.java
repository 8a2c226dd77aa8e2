package app.http.download;

import android.util.Log;

/**
 * Use this class to log both throwables/messages
 * To enable the output, you only need to call the {@link #setEnabled(boolean)}
 */
public final class WkLogger {
    
    /**
     * Logging is off by default. The field is volatile, so a setEnabled call on one thread is seen
     * by logging calls on other threads.
     */
    private static volatile boolean enabled = false;

    private static final String LOG_FORMAT = "%1$s\n%2$s";

    private WkLogger() {
    }

    /**
     * Send a {@link Log#DEBUG} message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void debug(String message, Object... args) {
        print(Log.DEBUG, null, message, args);
    }

    /**
     * Send a {@link Log#ERROR} message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void error(String message, Object... args) {
        print(Log.ERROR, null, message, args);
    }

    /**
     * Use throwable information to send a {@link Log#ERROR} message built from t.getMessage().
     *
     * @param t t
     */
    public static void errorThrowable(Throwable t) {
        // No message is given, so print falls back to t.getMessage().
        print(Log.ERROR, t, null);
    }

    /**
     * Send a {@link Log#ERROR} message together with the stack trace of t.
     *
     * @param t       t
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void errorWithThrowable(Throwable t, String message, Object... args) {
        print(Log.ERROR, t, message, args);
    }

    /**
     * Send a {@link Log#INFO} message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void info(String message, Object... args) {
        print(Log.INFO, null, message, args);
    }

    /**
     * Use the throwable output to a log
     *
     * @param level   level
     * @param t       t
     * @param message message
     * @param args    args
     */
    private static void print(int level, Throwable t, String message, Object... args) {
        if(!enabled) {
            return;
        }
        // A message is only formatted when args are given, so a "%" in a message without args is
        // printed as is. With args, a pattern that does not match them throws from String.format.
        if (args.length > 0) {
            message = String.format(message, args);
        }

        if (t != null) {
            // If t has no message either, String.format writes the text "null" in its place.
            if (message == null) {
                message = t.getMessage();
            }
            // The message and the stack trace are joined by a newline, for example "load
            // failed\njava.io.IOException: ...".
            message = String.format(LOG_FORMAT, message, Log.getStackTraceString(t));
        }

        Log.println(level, WKHttpClient.LOG_TAG, message);
    }

    /**
     * Send a {@link Log#WARN} message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void warn(String message, Object... args) {
        print(Log.WARN, null, message, args);
    }

    /**
     * Send enabled console status
     * 
     */
    public static void setEnabled(boolean enabled) {
        WkLogger.enabled = enabled;
    }
}
