/*
 * Reuses MapMeetingsFragment's loading, grouping and answer handling by swapping the three action
 * names in its constructor. It overrides show to build MeetingSlot rows for its own adapter. The
 * slot adapter's callbacks are passed on to the parent's Meeting handlers, so accept, decline,
 * chat and detail work the same way for slots.
 */
package com.norralix.leti2018;

import com.norralix.leti2018.adapter.MeetingsSlotsAdapter;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Meeting;
import com.norralix.leti2018.model.MeetingSlot;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's meeting slots (section nav_meetings_slots), grouped and answered as MapMeetingsFragment
 * does with meetings; also stores how many requests the user may still send.
 */
public class MapMeetingSlotsFragment extends MapMeetingsFragment implements MeetingsSlotsAdapter.OnItemClickListener {

    private MeetingsSlotsAdapter slotsAdapter;

    /**
     * Set before onCreateView runs, so the parent's first post already asks for slots, and its
     * accept and decline send the slot actions.
     */
    public MapMeetingSlotsFragment() {
        actionGet = "meeting_slots_get_all";
        actionAccept = "meeting_slot_accept";
        actionDecline = "meeting_slot_decline";
    }

    @Override
    protected void show(JSONObject body) throws JSONException {
        // Saved on every successful load, before the rows are built; a missing requests_left
        // throws, and then nothing is shown.
        PreferencesNorralix.setMaxSlots(body.getInt("requests_left"), getContext());
        ArrayList<MeetingSlot> rows = grouped(body.getJSONArray("results"), MeetingSlot.class);
        // The adapter is made on the first answer, and later answers only update its data.
        if (slotsAdapter == null) {
            slotsAdapter = new MeetingsSlotsAdapter(rows, getContext(), DAOFactory.createAttendeeDAO(), EventDatabase.getInstance(getContext()), this);
            recycler.setAdapter(slotsAdapter);
        } else {
            slotsAdapter.updateData(rows);
        }
    }

    @Override
    public void onItemClick(MeetingSlot meetingSlot) {
        // The cast selects the parent's Meeting overload, so a tapped slot opens the same detail
        // screen as a meeting.
        onItemClick((Meeting) meetingSlot);
    }

    @Override
    public void messagesClick(MeetingSlot meetingSlot) {
        messagesClick((Meeting) meetingSlot);
    }

    @Override
    public void acceptClick(MeetingSlot meetingSlot) {
        acceptClick((Meeting) meetingSlot);
    }

    @Override
    public void declineClick(MeetingSlot meetingSlot) {
        declineClick((Meeting) meetingSlot);
    }
}
