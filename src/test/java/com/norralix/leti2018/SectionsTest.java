/*
 * Tests the home screen and the sponsors, notes, social networks, surveys and attendee filter
 * sections against the stub server. setUp starts a Session as the same user for every test and
 * tearDown stops it, so each test begins from the seeded data. texts() and find() walk a view tree
 * depth first and only use shown, non-empty TextViews; click() taps the nearest clickable ancestor
 * of the matching text. Started activities are checked through their intent's extras or data.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.SurveysDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, sponsors, notes, social networks, surveys and the attendee filter, as Ana in event 1. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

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
    public void homeIsShownFirstAndOpensTheTappedSection() throws Exception {
        // The main screen is built from the session's start intent without choosing a section, so
        // home is shown first.
        MapNorralixActivity main = Robolectric.buildActivity(MapNorralixActivity.class, session.main).setup().get();
        // Waits for the home fragment and for its tiles, of which "Sponsors" is one, to be shown.
        assertTrue(Wait.until(() -> Session.section(main) instanceof MapHomeFragment && texts(Session.section(main).getView()).contains("Sponsors")));
        List<String> shown = texts(Session.section(main).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Attendees", "Follow us", "Surveys")));
        // Home has no tile for notes.
        assertFalse(shown.contains("Notes"));

        // Tapping a tile opens its section and sets the screen title to the section's name.
        click(Session.section(main).getView(), "Sponsors");
        assertTrue(Wait.until(() -> Session.section(main) instanceof MapSponsorsFragment));
        assertEquals("Sponsors", main.getTitle().toString());
    }

    @Test
    public void sponsorsComeByCategoryAndOpenInTheDetailOfAllSponsors() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_sponsors);
        View view = Session.section(main).getView();
        assertTrue(Wait.until(() -> texts(view).contains("Elena Soler")));
        // Each category title comes before its sponsors: a Gold title, its sponsor, then a Silver
        // title and its sponsor.
        assertEquals(Arrays.asList("Gold", "Dario Vega", "Silver", "Elena Soler"), texts(view).subList(0, 4));

        click(view, "Elena Soler");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets all three sponsors across categories and the tapped one's index, 1 for
        // the second sponsor.
        assertEquals(1, detail.getIntExtra("indexAttendee", -1));
        assertEquals(3, ((List<?>) detail.getSerializableExtra("listaAttendees")).size());
    }

    @Test
    public void sponsorsWithoutCategoryComeLastWithoutATitle() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_sponsors);
        View view = Session.section(main).getView();
        assertTrue(Wait.until(() -> texts(view).contains("Fabio Marin")));
        // A sponsor without a category follows the last category block and has no title row of its
        // own.
        assertEquals(Arrays.asList("Silver", "Elena Soler", "Fabio Marin"), texts(view).subList(2, 5));

        click(view, "Fabio Marin");
        Intent detail = shadowOf(main).getNextStartedActivity();
        // That sponsor is index 2 in the list handed to the detail.
        assertEquals(2, detail.getIntExtra("indexAttendee", -1));
        assertEquals("Fabio", ((Attendee) ((List<?>) detail.getSerializableExtra("listaAttendees")).get(2)).getName(main));
    }

    @Test
    public void notesListTheAttendeesWithANoteAndOpenTheirDetail() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_notes);
        ListView list = (ListView) Session.section(main).getView();
        // Two attendees have a note, and each row shows a name and a note: four texts.
        assertTrue(Wait.until(() -> texts(list).size() == 4));
        assertEquals(Arrays.asList("Elena Soler", "Ask about the demo day", "Fabio Marin", "Send the slides"), texts(list));

        shadowOf(list).clickFirstItemContainingText("Fabio Marin");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped attendee is the second row, so the detail opens at index 1.
        assertEquals(1, detail.getIntExtra("indexAttendee", -1));
    }

    @Test
    public void aNoteRowReusedBeforeItsPhotoArrivesKeepsTheAvatar() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_notes);
        ListView list = (ListView) Session.section(main).getView();
        assertTrue(Wait.until(() -> texts(list).size() == 4));
        // Elena has a photo: a row starts loading it, and scrolling binds the row to Fabio, who has
        // none, before the photo arrives.
        ((Attendee) list.getAdapter().getItem(0)).setImg("http://127.0.0.1:" + session.server.port() + "/gallery/1.jpg");
        // getView(0) builds a row and starts loading that photo; passing the row as convertView to
        // getView(1) rebinds it to an attendee without a photo.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        ImageView image = (ImageView) row.findViewById(R.id.itemImageNote);
        // Each attempt advances the clock 200 ms; assertFalse expects Wait.until to give up with
        // the default avatar still shown, so the late photo never lands in the reused row.
        assertFalse(Wait.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            return shadowOf(image.getDrawable()).getCreatedFromResId() != R.mipmap.ic_flat_avatar;
        }));
        assertEquals("Fabio Marin", GalleryTest.text(row, R.id.itemNameNote));
    }

    @Test
    public void networksThatAreOnAreListedAndOpenTheirUrl() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_network);
        View view = Session.section(main).getView();
        assertTrue(Wait.until(() -> texts(view).contains("Twitter")));
        assertTrue(texts(view).containsAll(Arrays.asList("Twitter", "Instagram", "Facebook")));

        click(view, "Instagram");
        // Tapping a network starts an activity whose data is that network's URL.
        assertEquals("https://instagram.example/leti", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNetworkWithPermsZeroIsLeftOut() throws Exception {
        EventDatabase db = EventDatabase.getInstance(session.context);
        // The event stores a YouTube URL, yet only three networks are listed and YouTube is not
        // among them.
        assertEquals("https://youtube.example/leti", DAOFactory.createMeetmapDAO().selectMeetmapById(db, 1).getUrlYoutube());
        MapNorralixActivity main = session.open(R.id.nav_network);
        View view = Session.section(main).getView();
        assertTrue(Wait.until(() -> texts(view).size() == 3));
        assertFalse(texts(view).contains("YouTube"));
    }

    @Test
    public void surveysFromTheServerAreStoredListedAndOpenTheirUri() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_surveys);
        ListView list = (ListView) Session.section(main).getView();
        assertTrue(Wait.until(() -> texts(list).size() == 2));
        assertTrue(texts(list).containsAll(Arrays.asList("Session feedback", "Venue survey")));
        // Loading the section also stores both surveys in the local database.
        assertEquals(2, new SurveysDAOImplem().select(EventDatabase.getInstance(session.context)).size());

        shadowOf(list).clickFirstItemContainingText("Venue survey");
        // Tapping a survey starts an activity whose data is the survey's URI.
        assertEquals("https://forms.example/venue", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void filterShowsTheChosenRolesAndTheAttendeesHoldingThemAll() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_delegates);
        View view = Session.section(main).getView();
        LinearLayout filters = (LinearLayout) view.findViewById(R.id.filterSubroles);
        // One spinner per subrole group; the event has two groups.
        assertEquals(2, filters.getChildCount());
        spinner(filters, 0).setSelection(1);
        spinner(filters, 1).setSelection(1);
        view.findViewById(R.id.filterApply).performClick();

        // Only the attendee holding both chosen roles is listed, and the chosen roles show in
        // group order.
        assertTrue(Wait.until(() -> texts(view.findViewById(R.id.filterAttendees)).equals(Arrays.asList("Fabio Marin"))));
        assertEquals(Arrays.asList("Product", "Day 1"), texts(view.findViewById(R.id.filterSelectedRoles)));
        click(view, "Fabio Marin");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives only the filtered attendees, not the full list.
        assertEquals(1, ((List<?>) detail.getSerializableExtra("listaAttendees")).size());
    }

    @Test
    public void aFilterChoiceThatLeavesNobodyShowsNoAttendee() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_delegates);
        View view = Session.section(main).getView();
        RecyclerView attendees = (RecyclerView) view.findViewById(R.id.filterAttendees);
        // Before filtering, all five attendees are listed.
        assertEquals(5, attendees.getAdapter().getItemCount());
        // Choosing the third entry of the second group selects a role that no attendee holds.
        spinner((LinearLayout) view.findViewById(R.id.filterSubroles), 1).setSelection(2);
        view.findViewById(R.id.filterApply).performClick();

        assertTrue(Wait.until(() -> texts(view.findViewById(R.id.filterSelectedRoles)).equals(Arrays.asList("Day 2"))));
        // The chosen role still shows while the attendee list is empty.
        assertEquals(0, attendees.getAdapter().getItemCount());
    }

    private static Spinner spinner(LinearLayout filters, int index) {
        // Each child of the filter layout holds one spinner.
        return (Spinner) filters.getChildAt(index).findViewById(R.id.filterRolItem);
    }

    /** The texts shown under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its own text only when it is shown and non-empty; children are visited
        // in child order, so the list follows layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the row that shows the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Climbs from the text's view to the nearest ancestor with a click listener, which is the
        // row itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView with that text under the view, or null. */
    static TextView find(View view, String text) {
        // The first match depth first wins, and hidden TextViews are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
