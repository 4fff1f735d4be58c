/*
 * Formats epoch milliseconds as text, by default with millisecond precision.
 */
package fr.norvodor.sdk.utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class CpcDate {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private CpcDate() {
    }

    public static String timestampToDate(long millis) {
        return timestampToDate(millis, DEFAULT_FORMAT);
    }

    public static String timestampToDate(long millis, String format) {
        // A new formatter is built on each call and uses the default time zone; the US locale
        // keeps the digits and names fixed.
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }
}
