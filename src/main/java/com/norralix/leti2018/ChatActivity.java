/*
 * Builds the title from the locally stored attendee, then fetches the conversation from the server
 * with "message_get". Every successful "message_get" reply rewrites the local messages and reads
 * them back for this attendee. It then rebuilds the whole list, putting a type 8 header row before
 * the first message of each new day. A successful "message_send" clears the field and fetches
 * again, so the shown list comes from the server rather than being appended locally. One
 * EventActionAPI instance carries both request types, and IResult brings their replies back here.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.adapter.Messages2Adapter;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.ParseLocalTime;
import com.norralix.leti2018.api.PreferencesApp;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.MessagesDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Message;
import com.norralix.leti2018.singleton.GsonSingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chat with one attendee (extra EXTRA_ATTENDEE, the attendee's id): the conversation, a header
 * row per day, and a field to send a message.
 */
public class ChatActivity extends AppCompatActivity implements IResult {

    public static final String EXTRA_ATTENDEE = "idAttendee";

    private int idAttendee;
    private EventActionAPI api;
    private RecyclerView recycler;
    private EditText editMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // 0 when the extra is missing.
        idAttendee = getIntent().getIntExtra(EXTRA_ATTENDEE, 0);
        Attendee attendee = DAOFactory.createAttendeeDAO().selectAttendee(EventDatabase.getInstance(this), idAttendee);
        setTitle(attendee.getName(this) + " " + attendee.getLastName(this));

        recycler = (RecyclerView) findViewById(R.id.recyclerChat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end shows the last rows at the bottom of the screen when the list
        // opens.
        layoutManager.setStackFromEnd(true);
        recycler.setLayoutManager(layoutManager);
        editMessage = (EditText) findViewById(R.id.editMessage);

        api = new EventActionAPI(this, this);
        api.post("message_get", "user", String.valueOf(idAttendee));
    }

    /** The send button; blank text sends nothing. */
    public void sendMessage(View view) {
        String text = editMessage.getText().toString();
        // Whitespace-only text is not sent; other text goes untrimmed.
        if (!text.trim().isEmpty()) {
            api.post("message_send", "user", String.valueOf(idAttendee), "message", text);
        }
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        JSONObject body = new JSONObject(response);
        // On a server error only a toast appears; the typed text and the list stay as they are.
        if (body.getInt("error") != 0) {
            Toast.makeText(this, body.getString("error_name"), Toast.LENGTH_SHORT).show();
        } else if (requestType.equals("message_send")) {
            editMessage.setText("");
            api.post("message_get", "user", String.valueOf(idAttendee));
        } else {
            EventDatabase db = EventDatabase.getInstance(this);
            MessagesDAOImplem messages = DAOFactory.createMessageDAOImplem();
            // The delete comes before the inserts, so the select below reads what this reply
            // stored.
            messages.delete(db);
            JSONArray results = body.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                // Gson maps each result object onto Message, and it is stored under idAttendee.
                messages.insert(GsonSingleton.getInstance().fromJson(results.getJSONObject(i).toString(), Message.class), idAttendee, db);
            }
            ArrayList<Message> rows = new ArrayList<>();
            // Starts empty, so the first message gets a header unless its own day part is empty.
            String day = "";
            for (Message message : messages.select(db, idAttendee)) {
                // The day is the formatted date up to its first space; a value like "X Y" gives
                // "X".
                String messageDay = ParseLocalTime.parseDateTime(message.getDate()).split(" ")[0];
                if (!messageDay.equals(day)) {
                    day = messageDay;
                    Message header = new Message();
                    // This row has type 8 and carries the day as its text, so Messages2Adapter can
                    // draw it apart from messages.
                    header.setType(8);
                    header.setMessage(day);
                    rows.add(header);
                }
                rows.add(message);
            }
            // A new adapter is set on each reply; tapping a message opens its file through
            // PreferencesApp.openUrl.
            recycler.setAdapter(new Messages2Adapter(rows, this, message -> PreferencesApp.openUrl(message.getFile(), this)));
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // Covers failures of both request types.
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
    }
}
