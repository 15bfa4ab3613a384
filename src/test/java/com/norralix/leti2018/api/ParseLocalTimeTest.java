package com.norralix.leti2018.api;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Server times (UTC) shown in the device's zone, and the device's time sent back as the server's. */
public class ParseLocalTimeTest {

    @Test
    public void localTimeConvertsToAndFromServerTime() {
        TimeZone saved = TimeZone.getDefault();
        // Madrid is UTC+2 in July and UTC+1 in January, so both offsets are checked: 10:30 UTC
        // shows as 12:30, and 09:00 local is sent as 08:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            assertEquals("2018-07-01 12:30:00", ParseLocalTime.parseDateTime("2018-07-01 10:30:00"));
            assertEquals("2018-01-01 08:00:00", ParseLocalTime.getCurrentDate("2018-01-01 09:00:00"));
        } finally {
            // The default zone is global to the JVM, so it is put back for other tests.
            TimeZone.setDefault(saved);
        }
    }
}
