package com.norralix.leti2018;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.singleton.DynamicFieldsSingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh server stand-in, a user signed in to event 1, and that event refreshed into
 * the local database by SplashScreenMapActivity, as the app does before its main screen.
 */
public final class Session {

    /**
     * Fields are public so tests can post to the server, read the context and reuse the started
     * intent.
     */
    public final StubServer server;
    public final Context context;
    /** The intent the refresh started the main screen with. */
    public final Intent main;

    private Session(StubServer server, Context context, Intent main) {
        this.server = server;
        this.context = context;
        this.main = main;
    }

    /** Signs in as the seed user with that mail and password and refreshes event 1. */
    public static Session start(String mail, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing both singletons makes the refresh below build a new database and field set, not
        // reuse those a previous test left behind.
        EventDatabase.mInstance = null;
        DynamicFieldsSingleton.mInstance = null;
        // Port 0 asks for any free port, so the real one is always read back from server.port().
        StubServer server = StubServer.start(0);
        // Must be set before any request, since the app's calls go to this address.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        // The body is form-encoded, so '@' must be escaped. The password is sent as is, so it must
        // not hold '&', '=', '+' or '%'.
        JSONObject login = new JSONObject(post(server, "action=login&user=" + mail.replace("@", "%40") + "&password=" + password));
        PreferencesNorralix.setToken(context, login.getString("token"));
        PreferencesNorralix.setId(login.getInt("id"), context);
        PreferencesNorralix.setIdEvent(1, context);

        SplashScreenMapActivity splash = Robolectric.buildActivity(SplashScreenMapActivity.class).setup().get();
        Intent[] next = new Intent[1];
        EventDatabase db = EventDatabase.getInstance(context);
        // getNextStartedActivity hands out each intent only once, so the first one is kept in
        // next[0] and not polled again. Both must hold: the main screen was started and attendee 4
        // has reached the database.
        assertTrue(Wait.until(() -> (next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null)
                && DAOFactory.createAttendeeDAO().selectAttendee(db, 4).getId() == 4));
        return new Session(server, context, next[0]);
    }

    /** The main screen with the drawer entry of that section opened. */
    public MapNorralixActivity open(int navId) throws Exception {
        // Built from the refresh's own intent, so the main screen gets the same extras as in the
        // app.
        MapNorralixActivity activity = Robolectric.buildActivity(MapNorralixActivity.class, main).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        // The fragment must be of the class mapped to navId, not just any fragment, so a section
        // still loading does not pass.
        assertTrue(Wait.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null
                && MapNorralixActivity.SECTIONS.get(navId).isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame))));
        return activity;
    }

    /** The open section's fragment. */
    public static Fragment section(MapNorralixActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Posts a form to the server stand-in, as another client would, and answers its text. */
    public static String post(StubServer server, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/index.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // "\\A" matches only at the start, so next() returns the whole body as one token. It
        // throws NoSuchElementException on an empty body.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    public void stop() {
        server.stop();
        // Closed before the reference is cleared, so the next getInstance opens a new database
        // rather than handing back this closed one.
        EventDatabase.getInstance(context).close();
        EventDatabase.mInstance = null;
    }
}
