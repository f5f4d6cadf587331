/*
 * Shared static helpers with no state between calls beyond public fields: the logcat tag used by
 * Log, a density value, duration formatting, a slope-to-colour mapping, clamping, and null-aware
 * string trimming and parsing. trim is the base that parseInteger and escape build on, turning
 * blank input into null.
 */
package common.ramlabs.namespace.utils;

import android.graphics.Color;

import java.util.Locale;

public class Metrics {
    /**
     * No initial value here; Log uses it as the logcat tag.
     */
    public static String LOG_TAG;

    public static float Density = 1;

    public static final long MinStatsMilis = 5 * 1000;
    public static final float MinWayPointDistance = 0.01f;


    /**
     * Builds "HHh MMm SSs" from milliseconds and leaves out zero units unless encurtadores is
     * true. For 3725000 ms: 3725 s gives "05s", 62 min gives "02m 05s", and 1 h gives "01h 02m
     * 05s". For 60000 ms the result is "01m", or "00h 01m 00s" with encurtadores. Hours never
     * wrap, so 25 hours shows "25h".
     */
    public static String GetTimeStampText(long timestamp, boolean encurtadores) {
        String toret = "";
        if (timestamp <= 0) {
            toret = "0s";
        } else {
            int seconds = (int) (timestamp / 1000);
            if (seconds % 60 > 0 || encurtadores) {
                toret = String.format(Locale.ENGLISH, "%02d", seconds % 60) + "s";
            }
            seconds /= 60;
            if (seconds % 60 > 0 || encurtadores) {
                if (!toret.equals(""))
                    toret = " " + toret;
                toret = String.format(Locale.ENGLISH, "%02d", seconds % 60) + "m" + toret;
            }
            seconds /= 60;
            if (seconds > 0 || encurtadores) {
                if (!toret.equals(""))
                    toret = " " + toret;
                toret = String.format(Locale.ENGLISH, "%02d", seconds) + "h" + toret;
            }
        }
        return toret;
    }

    public static int GetDesnivelColor(int desnivel, double distance) {
        int ret = 0, r = 0, g = 0;
        // Scales rise per unit of distance by 1500; for example, desnivel 50 over distance 1 gives
        // 50/1000*1500 = 75. Positive values give red and negative ones green, both capped at 255.
        ret = (int) ((desnivel / (1000.0 * distance)) * 1500);
        if (ret > 255)
            ret = 255;
        if (ret < 0) {
            if (ret < -255) ret = -255;
            g = -ret;
        } else {
            r = ret;
        }
        ret = Color.rgb(r, g, 0);
        return ret;
    }


    /**
     * Clamps value into [min, max]; if min exceeds max, the min test is checked first.
     */
    public static float CropValue(float value, float min, float max) {
        float ret = value;
        if (value < min) ret = min;
        else if (value > max) ret = max;
        return ret;
    }

    public static double CropValue(double value, double min, double max) {
        double ret = value;
        if (value < min) ret = min;
        else if (value > max) ret = max;
        return ret;
    }

    public static int CropValue(int value, int min, int max) {
        int ret = value;
        if (value < min) ret = min;
        else if (value > max) ret = max;
        return ret;

    }

    /**
     * Returns null for null or whitespace-only input, otherwise the trimmed text.
     */
    public static String trim(String str) {
        final String toret;
        if (str == null) {
            toret = null;
        } else {
            String tmp = str.trim();
            if (tmp.length() == 0) {
                toret = null;
            } else {
                toret = tmp;
            }
        }
        return toret;
    }

    public static Integer parseInteger(String value) {
        final Integer toret;
        value = trim(value);
        if (value != null) {
            // A leading plus is dropped, so " +12 " gives 12; blank input gives null, and
            // non-numeric text throws NumberFormatException.
            value = (value.startsWith("+")) ? value.substring(1) : value;
            toret = Integer.parseInt(value);
        } else {
            toret = null;
        }
        return toret;
    }

    public static String escape(String value, char search, char replace, String defaultValue) {
        final String toret;
        value = trim(value);
        if (value != null) {
            // The backslash makes search a literal in the regex, so escape("a.b", '.', '_') gives
            // "a_b" instead of replacing every character.
            toret = value.replaceAll("\\" + search, String.valueOf(replace));
        } else {
            // Null or blank input returns defaultValue; the three-argument overload passes an
            // empty string.
            toret = defaultValue;
        }
        return toret;
    }

    public static String escape(String value, char search, char replace) {
        return escape(value, search, replace, "");
    }

}
