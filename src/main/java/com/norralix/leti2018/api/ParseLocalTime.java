package com.norralix.leti2018.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between the server's times (UTC) and the device's local time, both written as
 * "yyyy-MM-dd HH:mm:ss". A text that does not parse is returned unchanged.
 */
public class ParseLocalTime {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Server (UTC) time to the device's local time. */
    public static String parseDateTime(String utcTime) {
        return convert(utcTime, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    /** The device's local time to the server's (UTC) time. */
    public static String getCurrentDate(String localTime) {
        return convert(localTime, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /**
     * New formats on every call because SimpleDateFormat is not thread-safe. Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    private static String convert(String time, TimeZone from, TimeZone to) {
        SimpleDateFormat in = new SimpleDateFormat(FORMAT, Locale.US);
        in.setTimeZone(from);
        SimpleDateFormat out = new SimpleDateFormat(FORMAT, Locale.US);
        out.setTimeZone(to);
        try {
            // On a device at UTC+1, 10:00:00 UTC becomes 11:00:00. The date moves too when the
            // shift crosses midnight.
            Date date = in.parse(time);
            return out.format(date);
        } catch (ParseException e) {
            // Unparseable text comes back as is, so callers may show it unconverted.
            return time;
        }
    }
}
