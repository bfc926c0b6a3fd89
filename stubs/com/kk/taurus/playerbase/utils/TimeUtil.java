package com.kk.taurus.playerbase.utils;

import java.util.Locale;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so a started video stays in the preparing state.
 */
public class TimeUtil {
    public static final String TIME_FORMAT_01 = "%02d:%02d";
    public static final String TIME_FORMAT_02 = "%02d:%02d:%02d";

    /**
     * the format for a time of this length: mm:ss, or HH:mm:ss past an hour
     */
    public static String getFormat(long timeMs) {
        return timeMs >= 3600000 ? TIME_FORMAT_02 : TIME_FORMAT_01;
    }

    /**
     * a time in ms in the given format (minutes past the hour count on without it)
     */
    public static String getTime(String format, long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return TIME_FORMAT_02.equals(format)
                ? String.format(Locale.US, TIME_FORMAT_02, h, m, s) : String.format(Locale.US, TIME_FORMAT_01, h * 60 + m, s);
    }
}
