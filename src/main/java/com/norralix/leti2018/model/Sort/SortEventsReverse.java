package com.norralix.leti2018.model.Sort;

import com.norralix.leti2018.model.Event;

import java.util.Comparator;

/**
 * Orders events by start date, latest first: SortEvents the other way round.
 */
public class SortEventsReverse implements Comparator<Event> {

    @Override
    public int compare(Event a, Event b) {
        // The arguments are swapped to give the reverse order, with the same text fallback for
        // unreadable dates.
        return SortEvents.compareStart(b, a);
    }
}
