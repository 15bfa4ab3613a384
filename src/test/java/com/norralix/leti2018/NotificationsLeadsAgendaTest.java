/*
 * Robolectric tests of the notifications, leads and agenda sections of the main activity, run as a
 * signed-in Session against the stub server. rows waits until a section's adapter holds the
 * expected count and lays the list out tall so that every row exists as a child. For the agenda,
 * grid waits for both the category cells and the session list, and tap clicks a cell by its label.
 * sessions renders each agenda row through the adapter, and names keeps each row's first line.
 * Leads tests also read the stub's state, through carlasNote, to check that notes are saved.
 */
package com.norralix.leti2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.norralix.leti2018.model.Attendee;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications, leads and agenda sections of event 1, as Ana sees them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsLeadsAgendaTest {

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
    public void notificationsShowNewestFirst() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_notifications);
        List<View> rows = rows(main, R.id.recyclerNotifications, 2);
        // The newer notification must come first.
        assertEquals("The product demo moves to room B", GalleryTest.text(rows.get(0), R.id.notification_text));
        assertEquals("Badges can be picked up in hall A from 8:30", GalleryTest.text(rows.get(1), R.id.notification_text));
    }

    @Test
    public void leadsListTheUsersLeadsWithNotesAndOpenStoredAttendees() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_leads);
        List<View> rows = rows(main, R.id.recyclerLeads, 3);
        assertEquals("Carla Diaz", GalleryTest.text(rows.get(0), R.id.item_scan_name));
        assertEquals("Soler Tech", GalleryTest.text(rows.get(2), R.id.item_scan_company));
        // No note on the user's own row.
        assertEquals("Ana Ruiz", GalleryTest.text(rows.get(1), R.id.item_scan_name));
        // The signed-in user's own lead row hides the note button.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.item_scan_add_note).getVisibility());

        rows.get(2).findViewById(R.id.item_scan_add_note).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens filled with the note the server already holds.
        assertEquals("Met at the coffee break", ((EditText) dialog.findViewById(R.id.leadNoteText)).getText().toString());
        // Cancelling closes the dialog without saving.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Eva is no attendee of the event: her row opens nothing; Carla's opens her detail.
        rows.get(2).performClick();
        // No started activity means the tap was ignored.
        assertNull(shadowOf(main).getNextStartedActivity());
        rows.get(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, ((ArrayList<Attendee>) detail.getSerializableExtra("listaAttendees")).get(0).getId());
    }

    @Test
    public void aLeadRowReusedForALeadWithoutPhotoShowsNone() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_leads);
        View row = rows(main, R.id.recyclerLeads, 3).get(0);
        // Carla's row shows a photo; scrolling then binds it to Ana's lead, which has none.
        ImageView photo = (ImageView) row.findViewById(R.id.item_photo_scanner);
        photo.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Rebinding this row's holder to position 1 imitates recycling it for another lead.
        RecyclerView list = (RecyclerView) row.getParent();
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("Ana Ruiz", GalleryTest.text(row, R.id.item_scan_name));
        // The old bitmap must be cleared, not left showing.
        assertNull(photo.getDrawable());
    }

    @Test
    public void aSavedNoteIsShownAgain() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_leads);
        rows(main, R.id.recyclerLeads, 3).get(0).findViewById(R.id.item_scan_add_note).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText note = (EditText) dialog.findViewById(R.id.leadNoteText);
        assertEquals("", note.getText().toString());
        note.setText("Send her the demo video");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the stub until the saved note arrives.
        assertTrue(Wait.until(() -> "Send her the demo video".equals(carlasNote())));

        // A fresh main screen asks the server again.
        main = session.open(R.id.nav_leads);
        rows(main, R.id.recyclerLeads, 3).get(0).findViewById(R.id.item_scan_add_note).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send her the demo video", ((EditText) dialog.findViewById(R.id.leadNoteText)).getText().toString());
    }

    @Test
    public void agendaTapOnACategoryShowsItsSessionsOnly() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_agenda);
        GridView grid = grid(main);
        tap(grid, "Workshops");
        // Each session row is its name, a newline, then its date and time line.
        assertEquals(Arrays.asList("Prototyping lab\n2030-05-10  10:00 - 11:30"), sessions(main));
        // The selected category is drawn in colorNorralix; unselected ones stay blanco.
        assertEquals(main.getResources().getColor(R.color.colorNorralix), cell(grid, "Workshops").getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.blanco), cell(grid, "Talks").getCurrentTextColor());
    }

    @Test
    public void agendaWithTwoCategoriesSelectedShowsTheSessionsOfEither() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_agenda);
        GridView grid = grid(main);
        tap(grid, "Talks");
        tap(grid, "Networking");
        // With two categories on, the sessions of either show, in list order.
        assertEquals(Arrays.asList("Opening keynote", "Investor panel", "Evening drinks"), names(sessions(main)));
    }

    @Test
    public void agendaWithNoCategorySelectedShowsEverySession() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_agenda);
        GridView grid = grid(main);
        List<String> all = Arrays.asList("Opening keynote", "Prototyping lab", "Investor panel", "Evening drinks");
        // With nothing selected, all four sessions show.
        assertTrue(Wait.until(() -> names(sessions(main)).equals(all)));
        tap(grid, "Talks");
        // A second tap on the same category deselects it, which brings back the full list.
        tap(grid, "Talks");
        assertEquals(all, names(sessions(main)));
        assertEquals(main.getResources().getColor(R.color.blanco), cell(grid, "Talks").getCurrentTextColor());
    }

    /**
     * Matches the lead with user 1 and id 3 in the first event; returns null when there is none.
     */
    private String carlasNote() {
        for (JsonElement lead : session.server.state().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("leads")) {
            if (lead.getAsJsonObject().get("user").getAsInt() == 1 && lead.getAsJsonObject().get("id").getAsInt() == 3) {
                return lead.getAsJsonObject().get("note").getAsString();
            }
        }
        return null;
    }

    /** The section's list once it holds that many rows, laid out. */
    private static List<View> rows(MapNorralixActivity main, int id, int count) throws Exception {
        // Session.section returns the fragment on screen; the list is looked up in its view.
        RecyclerView list = Session.section(main).getView().findViewById(id);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == count));
        // 4000 pixels gives room for every row, so each one is laid out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static GridView grid(MapNorralixActivity main) throws Exception {
        GridView grid = Session.section(main).getView().findViewById(R.id.gridAgendaCategories);
        // Waits for three categories and four sessions, so later taps and reads see loaded data.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 3 && sessions(main).size() == 4));
        return grid;
    }

    private static TextView cell(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh cell, so its colour shows the
            // current selection.
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.agendaCategoriaFilter);
            if (cell.getText().toString().equals(name)) {
                return cell;
            }
        }
        throw new AssertionError("no category " + name);
    }

    private static void tap(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (GalleryTest.text(grid.getAdapter().getView(i, null, grid), R.id.agendaCategoriaFilter).equals(name)) {
                // Clicks with the fresh view, with both position and id set to i; if no label
                // matches, nothing is clicked.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
    }

    /** The session rows as shown. */
    private static List<String> sessions(MapNorralixActivity main) {
        ListView list = Session.section(main).getView().findViewById(R.id.listAgenda);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each agenda row view is expected to be a TextView itself.
            rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static List<String> names(List<String> rows) {
        List<String> names = new ArrayList<>();
        for (String row : rows) {
            // Keeps the part before the first newline, which is the session name.
            names.add(row.split("\n")[0]);
        }
        return names;
    }
}
