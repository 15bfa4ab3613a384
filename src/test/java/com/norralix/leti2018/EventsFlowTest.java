/*
 * Drives EventsActivity under Robolectric against a local StubServer, whose port is handed to the
 * app through the api.url system property. Each test goes through open, which stores a token and
 * waits until both tab fragments have views; rows, names and tap then scroll each RecyclerView row
 * into view to read or click it. Dialog and toast checks poll through Wait.until, and started
 * reads the next launched activity. The event tables and stored preferences carry over between
 * opens within a test, which is how several tests check behaviour after the server is stopped.
 */
package com.norralix.leti2018;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norralix.leti2018.DynamicJoin.JoinDynamicActivity;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Event;
import com.norralix.leti2018.model.Session;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The events screen against the server stand-in: the two tabs, log out, and entering an event
 * (access code, join check, retry dialog and its offline route).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EventsFlowTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        // Clears the static database instance so a test does not start from one left by an earlier
        // test.
        EventDatabase.mInstance = null;
        SplashScreenActivity.IS_CONTAINER = true;
        // Port 0 lets the server take a free port; the API URL property is built from the port it
        // reports.
        server = StubServer.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.url");
    }

    @Test
    public void listsAllAndNextOnceThenFromTheTableAndLogsOut() throws Exception {
        EventsActivity screen = open("ana-token");
        TabLayout tabs = screen.findViewById(R.id.tabs_events);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Next", tabs.getTabAt(1).getText().toString());
        // Rows are sorted first, since only which events each tab lists is checked, not their
        // order; the Next tab leaves out the 2017 forum.
        assertEquals(Arrays.asList("LETI Forum 2017", "LETI Summit 2018", "LETI Workshop"), sorted(names(0)));
        assertEquals(Arrays.asList("LETI Summit 2018", "LETI Workshop"), sorted(names(1)));

        // Once loaded, a new start reads the stored events without the server.
        server.stop();
        // With the server stopped, this open still lists all three events, read from what the
        // first open stored.
        screen = open("ana-token");
        assertEquals(3, names(0).size());

        // Session here is the imported model class, so the test helper of the same name is written
        // with its full package further down; a sessions row is stored so log out has something to
        // clear, which the count of 0 below checks.
        new DAOFactory().createSessionsDAOImplem().insert(new Session(1, 1), new EventDatabase(context, 0));
        shadowOf(screen).clickMenuItem(R.id.log_out);
        assertEquals("", PreferencesNorralix.getToken(context));
        assertEquals(0, new DAOFactory().createSessionsDAOImplem().select(new EventDatabase(context, 0)).size());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyTabShowsTheEmptyPage() throws Exception {
        // An event that ended in 2017 belongs in All but not in Next, so tab 1 is left empty.
        Event past = new Event(3, "LETI Forum 2017", "", "2017-06-01 09:00:00", "Auditorio Sur", 0, 0);
        past.setDate_end("2017-06-02 18:00:00");
        new DAOFactory().createEventsDAOImplem().insert(past, new EventDatabase(context, 0));
        // Marking the user's events as loaded makes the screen show this one stored event rather
        // than the server's list, which is why Next ends up empty.
        PreferencesNorralix.setUserEventsLoaded(context, true);

        open("ana-token");
        assertEquals(View.GONE, tab(0).getView().findViewById(R.id.no_events).getVisibility());
        assertEquals(View.VISIBLE, tab(1).getView().findViewById(R.id.no_events).getVisibility());
        assertEquals(0, names(1).size());
    }

    @Test
    public void enteringAnEventFollowsTheJoinState() throws Exception {
        EventsActivity screen = open("ana-token");
        tap(0, "LETI Summit 2018");
        assertEquals(SplashScreenMapActivity.class.getName(), started(screen));
        // Entering as Ana also records a session for event 1 with state 1.
        assertEquals(1, new DAOFactory().createSessionsDAOImplem().selectSession(new EventDatabase(context, 0), 1).getState());

        // With Ben's token the same tap leads to the join screen instead of the map splash.
        screen = open("ben-token");
        tap(0, "LETI Summit 2018");
        assertEquals(JoinDynamicActivity.class.getName(), started(screen));
    }

    @Test
    public void accessCodeThenJoinCheckThenPending() throws Exception {
        EventsActivity screen = open("ben-token");
        tap(0, "LETI Workshop");
        // Waits for the access-code prompt, an AlertDialog holding the etCategory field.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.etCategory) != null));
        enterCode("WRONG");
        assertTrue(Wait.until(() -> texts(ShadowDialog.getLatestDialog()).contains("Wrong access code")));
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(0, "LETI Workshop");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etCategory) != null));
        // The padding around the code checks that surrounding spaces are ignored when it is
        // compared.
        enterCode(" LETI2 ");
        assertEquals(JoinDynamicActivity.class.getName(), started(screen));

        // Once Ben has asked to join, the workshop waits for approval; the code is not asked again.
        assertTrue(com.norralix.leti2018.Session.post(server, "action=meetmap_join&event=2&token=ben-token").contains("\"state\":2"));
        // A fresh screen with Ben's token is opened after the join request; this time the tap goes
        // straight to PendingActivity.
        screen = open("ben-token");
        tap(0, "LETI Workshop");
        assertEquals(PendingActivity.class.getName(), started(screen));
    }

    @Test
    public void networkErrorOffersRetryAndTheOfflineRouteWithAStoredSession() throws Exception {
        EventsActivity screen = open("ana-token");
        // This successful entry leaves a stored session for the summit, which later gives its
        // retry dialog the offline choice.
        tap(0, "LETI Summit 2018");
        assertEquals(SplashScreenMapActivity.class.getName(), started(screen));

        server.stop();
        // Reopened with the server down, so each entry attempt fails and shows the retry dialog.
        screen = open("ana-token");

        // No stored session for the forum: the dialog only offers to retry or cancel.
        tap(0, "LETI Forum 2017");
        AlertDialog retry = retryDialog();
        assertEquals("Cancelar", retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-thread work so any activity the cancel would start is already
        // recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(0, "LETI Summit 2018");
        retry = retryDialog();
        // With a stored session the negative button becomes the offline route and opens the map
        // screen directly.
        assertEquals("Continue offline", retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MapNorralixActivity.class.getName(), started(screen));
    }

    @Test
    public void anExpiredTokenKeepsTheStoredEventsAndEnteringSaysWhy() throws Exception {
        open("ana-token");
        // Clearing the loaded flag makes the next open try the server again, this time with a
        // token it rejects.
        PreferencesNorralix.setUserEventsLoaded(context, false);
        EventsActivity screen = open("expired-token");
        // The rejected fetch leaves the three stored events on screen and the flag still false.
        assertEquals(3, names(0).size());
        assertFalse(PreferencesNorralix.getUserEventsLoaded(context));

        tap(0, "LETI Summit 2018");
        assertTrue(Wait.until(() -> "Unknown token: please sign in again".equals(ShadowToast.getTextOfLatestToast())));
        // The latest dialog has been closed and nothing was started, so the toast is the only
        // result.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The server down, the fetch fails: the spinner goes and the stored events show.
        server.stop();
        screen = open("ana-token");
        assertEquals(View.GONE, screen.findViewById(R.id.spin_kit_events).getVisibility());
    }

    @Test
    public void anEventEndingAtHalfPastNoonIsNextUntilThen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now between 06:00 and 07:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            Event noon = new Event(9, "Lunch talk", "", "", "", 0, 0);
            // The date is formatted in the zone just set, so 12:30 falls on the same local day.
            noon.setDate_end(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 12:30:00");
            // nextEvents is called directly on a built but not started activity, keeping the check
            // to the date filter alone.
            assertEquals(1, Robolectric.buildActivity(EventsActivity.class).get().nextEvents(new ArrayList<>(Arrays.asList(noon))).size());
        } finally {
            // Restored in finally so other tests keep the JVM's zone even when the assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    // ---- helpers

    private EventsActivity open(String token) throws Exception {
        // The token is stored before the activity is built so its first load uses it.
        PreferencesNorralix.setToken(context, token);
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // The adapter is a static field on EventsActivity; the wait passes only once it has two
        // tabs and both fragments have created views.
        assertTrue("tabs never showed", Wait.until(() -> EventsActivity.adapter.getCount() == 2
                && tab(0).getView() != null && tab(1).getView() != null));
        return screen;
    }

    private static EventsItemFragment tab(int position) {
        return (EventsItemFragment) EventsActivity.adapter.getItem(position);
    }

    /** The rows of a tab, scrolled into view one by one. */
    private static List<View> rows(int position) throws Exception {
        RecyclerView list = tab(position).getView().findViewById(R.id.listEvents);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling binds the row; findViewHolderForAdapterPosition returns null for rows not
            // laid out, hence the wait.
            list.scrollToPosition(i);
            final int row = i;
            assertTrue(Wait.until(() -> list.findViewHolderForAdapterPosition(row) != null));
            rows.add(list.findViewHolderForAdapterPosition(row).itemView);
        }
        return rows;
    }

    private static List<String> names(int position) throws Exception {
        List<String> names = new ArrayList<>();
        for (View row : rows(position)) {
            names.add(((TextView) row.findViewById(R.id.event_name)).getText().toString());
        }
        return names;
    }

    private static void tap(int position, String name) throws Exception {
        for (View row : rows(position)) {
            if (((TextView) row.findViewById(R.id.event_name)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // Failing here names the missing event instead of a later assertion on a screen that never
        // started.
        throw new AssertionError("no row " + name);
    }

    private static String started(EventsActivity screen) throws Exception {
        final Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, and each
        // getNextStartedActivity call takes the intent off Robolectric's queue, so it is read only
        // once, inside the wait.
        assertTrue("no screen started", Wait.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        return next[0].getComponent().getClassName();
    }

    private static void enterCode(String code) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.etCategory)).setText(code);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog retryDialog() throws Exception {
        // Waits until the showing dialog contains the Connection error text before handing it
        // back.
        assertTrue(Wait.until(() -> texts(ShadowDialog.getLatestDialog()).contains("Connection error")));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // A missing or hidden dialog gives an empty list, so callers waiting on a text keep
        // polling.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Walks the view tree depth first, collecting every TextView's text, buttons included
        // since Button extends TextView.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
