/*
 * Fetches the chat list from the server each time the fragment resumes, replaces the local chats
 * table with the answer, and shows the table's rows in a SponsorAdapter. The view is built in
 * onCreateView with no adapter, and one is set only when an answer arrives, so the list stays
 * empty until the first successful load. A tap passes the attendee's id to ChatActivity.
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
import com.norralix.leti2018.adapter.SponsorAdapter;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.dao.AttendeeChatsDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendees the user has chats with (section nav_messages), with their unread counts kept in
 * the local database; a tap opens the chat.
 */
public class MapMessagesFragment extends Fragment implements IResult, SponsorAdapter.OnItemClickListener {

    /**
     * Kept in a field so each answer can set a new adapter on it.
     */
    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_messages, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recyclerChats);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    /** Reloads on every return, so a chat just read shows no unread messages. */
    @Override
    public void onResume() {
        super.onResume();
        // A new API object is made on each resume, and every reload posts message_get_chats with
        // this fragment as the listener.
        new EventActionAPI(this, getContext()).post("message_get_chats");
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        JSONObject body = new JSONObject(response);
        // A detached fragment or an error answer returns before the stored chats are touched, so
        // the last saved list stays.
        if (!isAdded() || body.getInt("error") != 0) {
            return;
        }
        EventDatabase db = EventDatabase.getInstance(getContext());
        AttendeeChatsDAOImplem chats = DAOFactory.createAttendeeChatsDAOImplem();
        // The whole table is emptied first, so chats missing from the answer disappear locally
        // too.
        chats.delete(db);
        JSONArray results = body.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject chat = results.getJSONObject(i);
            Attendee attendee = new Attendee();
            attendee.setId(chat.getInt("id"));
            attendee.setName(chat.getString("name"));
            attendee.setLastname(chat.getString("last_name"));
            attendee.setImg(chat.getString("img"));
            attendee.setNoRead(chat.getInt("no_read"));
            // Each chat is stored together with its no_read count before anything is displayed.
            chats.insert(attendee, db, getContext());
        }
        // The rows are read back from the database rather than taken from the parsed objects, so
        // what shows is what was stored.
        recycler.setAdapter(new SponsorAdapter(getContext(), chats.select(db), this));
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        if (isAdded()) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(Attendee item) {
        // Only the attendee's id is passed to ChatActivity.
        startActivity(new Intent(getContext(), ChatActivity.class).putExtra(ChatActivity.EXTRA_ATTENDEE, item.getId()));
    }
}
