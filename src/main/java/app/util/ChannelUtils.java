/*
 * Resolves the app's distribution channel by checking, in order, the in-memory value, the
 * "apkchannel" preference, then the channel WalleChannelReader reads from the APK, and falls back
 * to the fixed default. A channel found in the APK is saved to preferences so later starts read it
 * from there. `channel` holds the resolved value, while `cachedChannel` separately memoises the
 * APK read, so resetChannel clears the in-memory and stored values but leaves the APK cache in
 * place.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {
    private static final String defaultChannel = "wktv";

    private static String channel;
    private static String cachedChannel;

    public static void resetChannel(Context context) {
        channel = null;
        // Storing "" makes readChannelFromPrefs return empty, so the next resolve falls through to
        // the APK read.
        saveChannel(context, "");
    }

    public static String peekChannel() {
        // Never reads preferences or the APK, so it returns the default until getChannel or
        // setChannel has filled `channel`.
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }

    public static String getChannel(Context context) {
        return context == null ? defaultChannel : resolveChannel(context, defaultChannel);
    }

    private static String resolveChannel(final Context context, String defaultChannel) {
        if (context == null) return ChannelUtils.defaultChannel;

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = loadChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }

        // This is the parameter, which getChannel passes as the field's value.
        return defaultChannel;
    }


    public static String loadChannel(Context context) {
        // An empty string from the APK is cached too, so a missing channel is looked up only once
        // per process.
        if (cachedChannel != null) {
            return cachedChannel;
        }
        cachedChannel = readChannelFromApk(context);
        return cachedChannel;
    }

    private static String readChannelFromPrefs(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("apkchannel", "");
    }

    private static String readChannelFromApk(Context context) {
        String channelId = WalleChannelReader.getChannel(context.getApplicationContext());
        return TextUtils.isEmpty(channelId) ? "" : channelId;
    }

    private static void saveChannel(Context context, String channel) {
        if (context == null) {
            return;
        }
        PrefUtils.putPref(context, "apkchannel", channel);
    }

    public static void setChannel(String ch) {
        ChannelUtils.channel = ch;
    }
}
