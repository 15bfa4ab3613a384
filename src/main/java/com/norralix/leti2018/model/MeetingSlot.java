package com.norralix.leti2018.model;

/**
 * Meeting slot row of the "meetingsSlot" table; same fields and rules as Meeting.
 */
public class MeetingSlot extends Meeting {
}
