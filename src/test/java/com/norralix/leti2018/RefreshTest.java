/*
 * Tests the event refresh run by SplashScreenMapActivity, the main screen's drawer built from the
 * stored menu, and push-token registration. Before each test a stub server is started on a free
 * port, api.url is set to it, and the login token is stored for event 1; stopServer stops it
 * after. started() waits for the splash to start its next activity, which happens only once the
 * refresh has finished. One test swaps the static MapNorralixActivity.SECTIONS map for two empty
 * fragments and restores it in a finally block.
 */
package com.norralix.leti2018;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Menu;
import com.norralix.leti2018.notifications.GcmIntentService;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event refresh (SplashScreenMapActivity), the main screen's drawer and the push registration, as Ana in event 1. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /**
     * Empty fragments put into MapNorralixActivity.SECTIONS, so the test can tell which section
     * the content frame shows.
     */
    public static class SectionA extends Fragment {
    }

    public static class SectionB extends Fragment {
    }

    private StubServer server;
    private Context context;

    @Before
    public void signInAsAna() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The event id is set before sign-in, so the refresh fetches event 1.
        PreferencesNorralix.setIdEvent(1, context);
        startServerAndSignIn();
    }

    private void startServerAndSignIn() throws Exception {
        // Port 0 makes the server pick a free port, which api.url is then set to.
        server = StubServer.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        String answer = Session.post(server, "action=login&user=ana%40leti.example&password=ana123");
        // The token from the login reply is stored so later requests go out as this user.
        PreferencesNorralix.setToken(context, new JSONObject(answer).getString("token"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent started(SplashScreenMapActivity splash) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the splash has started an activity; if that never happens, the result of
        // Wait is ignored and null is returned.
        Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void refreshStoresTheEventThenTheMainScreenListsTheSectionsItHas() throws Exception {
        SplashScreenMapActivity splash = Robolectric.buildActivity(SplashScreenMapActivity.class).setup().get();
        Intent next = started(splash);
        assertEquals(MapNorralixActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        EventDatabase db = EventDatabase.getInstance(context);
        assertEquals("LETI Summit 2018", DAOFactory.createMeetmapDAO().selectMeetmapById(db, 1).getTitle());
        List<Menu> menu = DAOFactory.createMenuDAOImplem().select(db);
        // The refresh stores 17 menu rows; the fourth maps the "Channels" title to the board
        // section and its icon.
        assertEquals(17, menu.size());
        assertEquals("Channels", menu.get(3).getTitle());
        assertEquals(R.id.nav_board, menu.get(3).getId_nav());
        assertEquals(R.drawable.ic_menu_boards, menu.get(3).getIcon());
        // The refresh also fills the static subrole list.
        assertEquals("Track", SplashScreenActivity.subroleArrayList.get(0).getName());
        // Roles and attendees are stored after the splash has moved on, hence the wait.
        assertTrue(Wait.until(() -> "Speaker".equals(DAOFactory.createRolesDAO().selectRole(db, 2).getName())
                && "Diaz Media".equals(DAOFactory.createAttendeeDAO().selectAttendee(db, 3).getCompany_search())));

        // Only rows whose section the app has are listed, in menu order; the first opens at start.
        Map<Integer, Class<? extends Fragment>> sections = new HashMap<>(MapNorralixActivity.SECTIONS);
        MapNorralixActivity.SECTIONS.clear();
        MapNorralixActivity.SECTIONS.put(R.id.nav_game_quizz, SectionB.class);
        MapNorralixActivity.SECTIONS.put(R.id.nav_board, SectionA.class);
        try {
            MapNorralixActivity main = Robolectric.buildActivity(MapNorralixActivity.class, next).setup().get();
            android.view.Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            // Only the two menu rows with a mapped section appear, in menu order: Channels comes
            // before Quiz although Quiz was put into the map first.
            assertEquals(2, drawer.size());
            assertEquals("Channels", drawer.getItem(0).getTitle().toString());
            assertEquals("Quiz", drawer.getItem(1).getTitle().toString());
            // The first drawer item's section is opened at start.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SectionA);

            // Choosing the Quiz item replaces the content fragment and sets the screen title to
            // the item's title.
            drawer.performIdentifierAction(R.id.nav_game_quizz, 0);
            assertTrue(Wait.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SectionB));
            assertEquals("Quiz", main.getTitle().toString());
        } finally {
            MapNorralixActivity.SECTIONS.clear();
            MapNorralixActivity.SECTIONS.putAll(sections);
        }
    }

    @Test
    public void serverDownOffersRetryWhichRunsTheRefreshAgain() throws Exception {
        // With the server stopped before the splash starts, the first request fails and a retry
        // dialog shows.
        server.stop();
        SplashScreenMapActivity splash = Robolectric.buildActivity(SplashScreenMapActivity.class).setup().get();
        Dialog[] dialog = new Dialog[1];
        assertTrue(Wait.until(() -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && dialog[0].isShowing()));
        assertEquals(context.getString(R.string.try_again_message),
                ((TextView) dialog[0].findViewById(android.R.id.message)).getText().toString());

        // A new server on a new port and a new token must be in place before retry is pressed.
        startServerAndSignIn();
        ((AlertDialog) dialog[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MapNorralixActivity.class.getName(), started(splash).getComponent().getClassName());
        // The retried refresh runs to the end and stores all 17 menu rows.
        assertEquals(17, DAOFactory.createMenuDAOImplem().select(EventDatabase.getInstance(context)).size());
    }

    @Test
    public void eachLaterStepOffersRetryWhenTheServerIsDown() throws Exception {
        server.stop();
        SplashScreenMapActivity splash = Robolectric.buildActivity(SplashScreenMapActivity.class).setup().get();
        String retry = context.getString(R.string.try_again_message);
        // Each private step is called by reflection while the server is still down; the previous
        // retry dialog is dismissed first, so the dialog found afterwards comes from that step.
        for (String step : new String[]{"getDynamicJoin", "getBlankPages", "getCatSponsors"}) {
            QuizTest.dialog(retry).dismiss();
            java.lang.reflect.Method request = SplashScreenMapActivity.class.getDeclaredMethod(step);
            request.setAccessible(true);
            request.invoke(splash);
            QuizTest.dialog(retry);
        }
    }

    @Test
    public void registerBroadcastsAPushToken() throws Exception {
        String[] token = new String[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                token[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("registrationComplete"));
        // The "register" value under "key" makes the service fetch a push token and broadcast it
        // locally as "registrationComplete".
        Intent intent = new Intent(context, GcmIntentService.class).putExtra("key", "register");
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
        assertTrue(Wait.until(() -> token[0] != null && !token[0].isEmpty()));
    }
}
