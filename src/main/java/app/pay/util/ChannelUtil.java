/*
 * Opens the installed APK as a zip and returns the rest of the first entry name that starts with
 * the channel prefix.
 */
package app.pay.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The channel id written into the installed APK as an empty entry META-INF/xiyoupay_channel_<id>. */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/xiyoupay_channel_";

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    // e.g. an entry named PREFIX + "1001" returns "1001"; an entry equal to the
                    // prefix gives an empty string.
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            // An unreadable APK gives null, the same as an APK with no channel entry.
            return null;
        }
        return null;
    }
}
