/*
 * Robolectric tests of the meetings, meeting-slots, chats-list and chat screens, run through a
 * Session that signs in and opens a section of the main activity. Each test waits for rows loaded
 * from the stub server, acts on a row's buttons, then checks both the rows now shown and the
 * stub's state. Visible rows are read through texts, which takes the first text of each child, and
 * row maps a text back to its child. find looks entries up by id in the first event's arrays, and
 * chat builds a ChatActivity for one attendee id.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings, meeting slots, the chats list and the chat, as Ana in event 1 (seed: Carla asked Ana, Ana asked Dario, Dario and Ana confirmed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MeetingsChatTest {

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void meetingsAreGroupedAndARequestCanBeAccepted() throws Exception {
        // open returns the main activity already showing the chosen section.
        MapNorralixActivity main = session.open(R.id.nav_meetings);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMeetings);
        // More than three rows means the data has arrived, not just headers.
        assertTrue(Wait.until(() -> texts(list).size() > 3));
        List<String> rows = texts(list);
        assertEquals("Requests to answer", rows.get(0));
        assertEquals("Carla Diaz", rows.get(1));
        assertTrue(rows.contains("Requests sent"));
        // The sent request sits directly under its header; that person appears again under
        // "Confirmed", which lastIndexOf finds.
        assertEquals(rows.indexOf("Requests sent") + 1, rows.indexOf("Dario Vega"));
        assertTrue(rows.indexOf("Confirmed") < rows.lastIndexOf("Dario Vega"));

        row(list, "Carla Diaz").findViewById(R.id.meeting_accept).performClick();
        // Accepting moves the row under the "Confirmed" header, so the wait compares the two
        // positions.
        assertTrue(Wait.until(() -> texts(list).indexOf("Carla Diaz") > texts(list).indexOf("Confirmed")));
        assertEquals(1, find(session.server.state(), "meetings", 1).get("status").getAsInt());

        View carla = row(list, "Carla Diaz");
        assertEquals(View.VISIBLE, carla.findViewById(R.id.meeting_message).getVisibility());
        carla.findViewById(R.id.meeting_message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the attendee id carried by the accepted row.
        assertEquals(3, chat.getIntExtra(ChatActivity.EXTRA_ATTENDEE, 0));

        carla.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets a serialized attendee list whose first entry is the tapped
        // attendee.
        assertEquals(3, ((ArrayList<Attendee>) detail.getSerializableExtra("listaAttendees")).get(0).getId());
    }

    @Test
    public void decliningRemovesTheRequest() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_meetings);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMeetings);
        assertTrue(Wait.until(() -> texts(list).contains("Carla Diaz")));

        row(list, "Carla Diaz").findViewById(R.id.meeting_decline).performClick();
        assertTrue(Wait.until(() -> !texts(list).contains("Carla Diaz") && texts(list).contains("Dario Vega")));
        // find returns null once the stub no longer holds meeting 1.
        assertEquals(null, find(session.server.state(), "meetings", 1));
    }

    @Test
    public void aRequestOneSentCannotBeAnswered() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_meetings);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMeetings);
        assertTrue(Wait.until(() -> texts(list).contains("Requests sent")));
        // The row just after the "Requests sent" header is the request this user sent.
        View dario = list.getChildAt(texts(list).indexOf("Requests sent") + 1);
        assertEquals(View.GONE, dario.findViewById(R.id.meeting_accept).getVisibility());
        assertEquals(View.GONE, dario.findViewById(R.id.meeting_decline).getVisibility());
        assertEquals(View.VISIBLE, dario.findViewById(R.id.meeting_pending).getVisibility());
    }

    @Test
    public void meetingSlotsAreListedAnsweredAndTheRequestsLeftStored() throws Exception {
        // Stored as 0 first, so reading 2 afterwards shows the slots screen wrote the value it
        // loaded.
        PreferencesNorralix.setMaxSlots(0, session.context);
        MapNorralixActivity main = session.open(R.id.nav_meetings_slots);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMeetings);
        assertTrue(Wait.until(() -> texts(list).contains("Confirmed")));
        assertEquals(2, PreferencesNorralix.getMaxSlots(session.context));
        assertEquals("Requests to answer", texts(list).get(0));
        assertEquals("Carla Diaz", texts(list).get(1));

        row(list, "Carla Diaz").findViewById(R.id.meeting_accept).performClick();
        assertTrue(Wait.until(() -> !texts(list).contains("Requests to answer")));
        // Accepting a slot request changes the status of slot entry 3 in the stub.
        assertEquals(1, find(session.server.state(), "meeting_slots", 3).get("status").getAsInt());
    }

    @Test
    public void meetingAndSlotRowsReusedForAnAttendeeWithoutPhotoShowTheAvatar() throws Exception {
        // Both sections use the same list id, so one loop covers the meetings and the slots
        // adapters.
        for (int section : new int[]{R.id.nav_meetings, R.id.nav_meetings_slots}) {
            RecyclerView list = (RecyclerView) session.open(section).findViewById(R.id.recyclerMeetings);
            assertTrue(Wait.until(() -> texts(list).contains("Dario Vega")));
            // Carla's row shows a photo; scrolling then binds it to Dario's meeting, and he has none.
            RecyclerView.ViewHolder carla = list.getChildViewHolder(row(list, "Carla Diaz"));
            ImageView image = (ImageView) carla.itemView.findViewById(R.id.meeting_image);
            // A bitmap put in place stands for a photo that the holder showed earlier.
            image.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            // Binding the holder of one row to another row's position imitates recycling during a
            // scroll.
            list.getAdapter().bindViewHolder(carla, list.getChildAdapterPosition(row(list, "Dario Vega")));
            // The avatar resource must replace the leftover bitmap for an attendee without a
            // photo.
            assertEquals(R.mipmap.ic_flat_avatar, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void chatsListTheAttendeesWithUnreadCountsAndATapOpensTheChat() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_messages);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerChats);
        assertTrue(Wait.until(() -> texts(list).contains("Carla Diaz")));
        // Read from the local database, showing that loading the chats list also stored the chats
        // and their unread counts.
        List<Attendee> chats = DAOFactory.createAttendeeChatsDAOImplem().select(EventDatabase.getInstance(session.context));
        assertEquals(1, chats.size());
        assertEquals(1, chats.get(0).getNoRead());

        row(list, "Carla Diaz").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra(ChatActivity.EXTRA_ATTENDEE, 0));
    }

    @Test
    public void theChatShowsTheDaysAndSendsWhatIsWritten() throws Exception {
        ChatActivity chat = chat(3);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerChat);
        // Waits for exactly five rows: day headers and messages together.
        assertTrue(Wait.until(() -> list.getChildCount() == 5));
        List<String> rows = texts(list);
        assertTrue(rows.get(0).startsWith("2030-05-"));
        assertTrue(rows.contains("Yes, see you there!"));
        assertEquals("Coffee at 10 tomorrow?", rows.get(4));
        // Messages from others show the "others" bubble; the sent message below must show the "me"
        // bubble.
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.item_message_others).getVisibility());

        EditText edit = (EditText) chat.findViewById(R.id.editMessage);
        // Whitespace-only text is tried first; the stub's message count at the end covers both
        // clicks.
        edit.setText("   ");
        chat.findViewById(R.id.sendMessage).performClick();
        edit.setText("Yes, at the entrance");
        chat.findViewById(R.id.sendMessage).performClick();
        assertTrue(Wait.until(() -> texts(list).contains("Yes, at the entrance")));
        View mine = row(list, "Yes, at the entrance");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_message_me).getVisibility());
        // A successful send empties the input.
        assertEquals("", edit.getText().toString());
        assertEquals(4, session.server.state().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("messages").size());
    }

    private ChatActivity chat(int attendee) {
        Intent intent = new Intent(session.context, ChatActivity.class).putExtra(ChatActivity.EXTRA_ATTENDEE, attendee);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Searches only the first event in the stub state, whatever its id; returns null when no entry
     * has the id.
     */
    private static JsonObject find(JsonObject state, String key, int id) {
        for (JsonElement row : state.getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray(key)) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first shown text of each row of the list. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Takes the first text that SectionsTest.texts finds in each row, so a row with no
            // text makes get(0) throw.
            texts.add(SectionsTest.texts(list.getChildAt(i)).get(0));
        }
        return texts;
    }

    private static View row(RecyclerView list, String text) {
        // A text not found gives index -1, which is passed to getChildAt as is.
        return list.getChildAt(texts(list).indexOf(text));
    }
}
