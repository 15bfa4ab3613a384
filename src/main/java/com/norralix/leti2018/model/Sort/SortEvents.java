package com.norralix.leti2018.model.Sort;

import com.norralix.leti2018.model.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders events by start date, earliest first. Dates read as "yyyy-MM-dd H:m:s" (so zero-padded or
 * not); a date that does not read that way is compared as text.
 */
public class SortEvents implements Comparator<Event> {

    @Override
    public int compare(Event a, Event b) {
        return compareStart(a, b);
    }

    static int compareStart(Event a, Event b) {
        // "H:m:s" takes "9:5:0" as well as "09:05:00". parse reads only up to the seconds, so
        // trailing text is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        try {
            Date start_a = format.parse(a.getDate_start());
            Date start_b = format.parse(b.getDate_start());
            return start_a.compareTo(start_b);
        } catch (ParseException e) {
            // If either date fails to parse, both full strings are compared as text.
            return a.getDate_start().compareTo(b.getDate_start());
        }
    }
}
