/*
 * Loads the user's meetings with actionGet and turns the answer into one flat row list: grouped
 * sorts the meetings and inserts header rows, marked by status 8 and 9 with their text in the
 * comment field. Accept and decline post their action with the meeting id. Any successful answer
 * other than actionGet's triggers a fresh actionGet, so the list reloads after every accepted or
 * declined meeting. The three action fields are protected so MapMeetingSlotsFragment can point the
 * same flow at slots.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.leti2018.adapter.MeetingsAdapter;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Meeting;
import com.norralix.leti2018.singleton.GsonSingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The user's meetings (section nav_meetings): requests to answer, requests sent, then confirmed
 * meetings by day, each group under its header. MapMeetingSlotsFragment does the same over slots.
 */
public class MapMeetingsFragment extends Fragment implements IResult, MeetingsAdapter.OnItemClickListener {

    /**
     * Read when requests are posted and when answers are told apart, so a subclass must set them
     * before onCreateView runs.
     */
    protected String actionGet = "meeting_get_all", actionAccept = "meeting_accept", actionDecline = "meeting_decline";
    protected EventActionAPI api;
    protected RecyclerView recycler;
    private MeetingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_meetings, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recyclerMeetings);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        api = new EventActionAPI(this, getContext());
        api.post(actionGet);
        return view;
    }

    /** Shows the answer of actionGet. */
    protected void show(JSONObject body) throws JSONException {
        ArrayList<Meeting> rows = grouped(body.getJSONArray("results"), Meeting.class);
        // Made on the first answer only; later answers update the same adapter instead of
        // replacing it.
        if (adapter == null) {
            adapter = new MeetingsAdapter(rows, getContext(), DAOFactory.createAttendeeDAO(), EventDatabase.getInstance(getContext()), this);
            recycler.setAdapter(adapter);
        } else {
            adapter.updateData(rows);
        }
    }

    /** The meetings sorted into groups, each after a header row (status 8); confirmed ones after a date row (status 9) per day. */
    protected <T extends Meeting> ArrayList<T> grouped(JSONArray results, Class<T> type) throws JSONException {
        Gson gson = GsonSingleton.getInstance();
        ArrayList<T> meetings = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            meetings.add(gson.fromJson(results.getJSONObject(i).toString(), type));
        }
        // The sort key is the group digit followed by the date and start time as strings, so
        // groups come in the order 0, 1, 2 and rows inside a group order by text; this matches
        // time order only while dates and times share one fixed-width format.
        Collections.sort(meetings, (a, b) -> (group(a) + a.getDate() + a.getTime_start()).compareTo(group(b) + b.getDate() + b.getTime_start()));
        // Indexed by group number, so the array needs at least three entries in group order.
        String[] titles = getResources().getStringArray(R.array.meetings_groups);
        ArrayList<T> rows = new ArrayList<>();
        // Starting at -1, which matches no group, gives the first meeting a header.
        int group = -1;
        String day = "";
        for (T meeting : meetings) {
            if (group(meeting) != group) {
                group = group(meeting);
                // A header is a blank meeting with status 8 and the group's title as its comment.
                rows.add(row(gson, type, 8, titles[group]));
            }
            // Only confirmed meetings get day rows. Because they are sorted by date, each day's
            // row appears once; two dates give header, date, meetings, date, meetings.
            if (group == 2 && !meeting.getDate().equals(day)) {
                day = meeting.getDate();
                rows.add(row(gson, type, 9, day));
            }
            rows.add(meeting);
        }
        return rows;
    }

    /** 0 a request to answer, 1 a request sent, 2 confirmed. */
    private static int group(Meeting meeting) {
        // Status 1 counts as confirmed whoever sent it; otherwise a sender of "me" means a request
        // sent, and any other sender means a request to answer.
        return meeting.getStatus() == 1 ? 2 : meeting.getSender().equals("me") ? 1 : 0;
    }

    private static <T extends Meeting> T row(Gson gson, Class<T> type, int status, String comment) {
        // Parsing an empty object gives an instance with default fields, which then carries only
        // the status and comment set here.
        T row = gson.fromJson("{}", type);
        row.setStatus(status);
        row.setComment(comment);
        return row;
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        // Answers can arrive after the fragment is detached, when getContext() would be null and
        // getResources() cannot be used.
        if (!isAdded()) {
            return;
        }
        JSONObject body = new JSONObject(response);
        // An error answer only shows its message; no reload follows, even after an accept or
        // decline.
        if (body.getInt("error") != 0) {
            Toast.makeText(getContext(), body.getString("error_name"), Toast.LENGTH_SHORT).show();
        } else if (requestType.equals(actionGet)) {
            show(body);
        } else {
            // Accept and decline answers are not read further; the reload shows the new state.
            api.post(actionGet);
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        if (isAdded()) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(Meeting meeting) {
        // meeting.getUser() is passed on as the attendee id for the detail screen.
        DetailAttendeeActivity.open(getActivity(), meeting.getUser());
    }

    @Override
    public void acceptClick(Meeting meeting) {
        // Only the id is sent; the list changes when the reload that follows the answer arrives.
        api.post(actionAccept, "id", String.valueOf(meeting.getId()));
    }

    @Override
    public void declineClick(Meeting meeting) {
        api.post(actionDecline, "id", String.valueOf(meeting.getId()));
    }

    @Override
    public void messagesClick(Meeting meeting) {
        startActivity(new Intent(getContext(), ChatActivity.class).putExtra(ChatActivity.EXTRA_ATTENDEE, meeting.getUser()));
    }
}
