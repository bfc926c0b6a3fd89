package com.kk.taurus.playerbase.utils;

import java.util.Locale;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever decoded, so a started video stays in the preparing state.
 */
public class TimeUtil {
    /**
     * a time in ms as mm:ss, or HH:mm:ss past an hour
     */
    public static String getTimeSmartFormat(int timeMs) {
        int seconds = Math.max(0, timeMs) / 1000;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * the same, in the format of the given sample (with or without hours)
     */
    public static String getTime(String sample, int timeMs) {
        int seconds = Math.max(0, timeMs) / 1000;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return sample != null && sample.length() > 5
                ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", h * 60 + m, s);
    }
}
