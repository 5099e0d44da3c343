/*
 * formatDuration splits the count into hours, minutes and seconds by integer division and
 * remainder, and switches pattern at one hour.
 */
package common;

import android.graphics.Typeface;

import java.util.Locale;

/**
 * Shared text formatting: the typeface of the score chart's centre text and durations as clock
 * text.
 */
public class FormatUtils {

    public static final Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour up; 420 gives "7:00", 3725 gives "1:02:05".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        // Minutes are not padded, so 59 seconds gives "0:59". Locale.US keeps ASCII digits
        // whatever the device locale.
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
