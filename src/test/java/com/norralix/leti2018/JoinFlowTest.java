/*
 * End-to-end Robolectric tests of joining an event against a local stub server, plus an
 * adapter-level check that recycled join-form rows stay tied to their own field. setUp starts the
 * stub server, points the app at it through the "api.url" system property, signs a user in over
 * HTTP and stores the returned token and id where the app's requests read them. tearDown undoes
 * both steps. The join tests drive real activities, then check two things: which activity was
 * started next, and what the server now records, read through member(). The helpers hints,
 * shownPhoto and field lay the form out tall so that every row is bound before they read it.
 */
package com.norralix.leti2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.DynamicJoin.JoinAdapter;
import com.norralix.leti2018.DynamicJoin.JoinDynamicActivity;
import com.norralix.leti2018.DynamicJoin.JoinOption;
import com.norralix.leti2018.api.PreferencesNorralix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinFlowTest {

    private StubServer server;
    /**
     * Written from inside Wait.until lambdas, which cannot assign a local variable, so the started
     * intent is kept in a field.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // The base URL below is built from server.port() and not from the number passed here.
        server = StubServer.start(0);
        // Set before any activity is built so the app's first request already reaches the stub;
        // tearDown clears it so other test classes don't inherit it.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        // Ben signs in: the token the server gives him is the one the app holds.
        JSONObject login = new JSONObject(Session.post(server, "action=login&user=" + URLEncoder.encode("ben@leti.example", "UTF-8") + "&password=ben123"));
        Context context = RuntimeEnvironment.getApplication();
        // Token and id come from the login reply, so later calls from the activities carry the
        // identity the stub issued.
        PreferencesNorralix.setToken(context, login.getString("token"));
        PreferencesNorralix.setId(login.getInt("id"), context);
    }

    @After
    public void tearDown() {
        // Stopped before the property is cleared; both run even when a test fails.
        server.stop();
        System.clearProperty("api.url");
    }

    @Test
    public void benFillsTheJoinFormOfEvent1AndEntersIt() throws Exception {
        // Stored before the activity is built, which is when it can first read which event to
        // load.
        PreferencesNorralix.setIdEvent(1, RuntimeEnvironment.getApplication());
        final JoinDynamicActivity activity = Robolectric.buildActivity(JoinDynamicActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.join_dynamic_recycler);

        // The fields asked at join show with their titles, the required one marked, then the submit row.
        assertTrue(Wait.until(() -> hints(rv).size() > 0));
        List<String> hints = hints(rv);
        // The hint list is the failure message, so a mismatch shows what the form actually
        // rendered; "*" marks the required field.
        assertTrue(hints.toString(), hints.contains("Company*") && hints.contains("Position") && hints.contains("Profile"));
        ((CheckBox) rv.findViewById(R.id.password_check_box)).setChecked(true);

        // Company left empty: a message, and the server holds no request from Ben.
        rv.findViewById(R.id.dynamic_join_button).performClick();
        assertEquals("Please fill in: Company", ShadowToast.getTextOfLatestToast());
        // The sleep lets any background request run, and idling the main looper runs its posted
        // callbacks, so the null checks below show that nothing was started or stored rather than
        // not yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(member(1, 2));

        // The photo row asks the gallery for an image; the 40x20 one picked shows, and rotate turns it to 20x40.
        rv.findViewById(R.id.dynamic_join_photo).performClick();
        // The pick intent is kept and handed back to receiveResult, so the result arrives as the
        // answer to that exact request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40-wide, 20-high image, so a quarter turn shows as swapped sides (20x40).
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The activity's content resolver returns these PNG bytes when it opens the URI given in
        // the result.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Cleared so the later wait for a started activity sees only what the second submit
        // launches, not the gallery request.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals("40x20", size(shownPhoto(rv)));
        rv.findViewById(R.id.dynamic_join_rotate_img).performClick();
        assertEquals("20x40", size(shownPhoto(rv)));

        // Filled: the event admits Ben at once (state 1) and the event's refresh starts.
        field(rv, "Company*").setText("Acme");
        rv.findViewById(R.id.dynamic_join_button).performClick();
        // Polls until the submit's server round trip ends and a new activity is started.
        assertTrue(Wait.until(() -> (next = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(SplashScreenMapActivity.class.getName(), next.getComponent().getClassName());
        JsonObject member = member(1, 2);
        assertEquals(1, member.get("state").getAsInt());
        assertTrue(member.get("fields").toString().contains("\"Acme\""));
        // The photo field holds the turned image (base64).
        String photo = null;
        // The loop keeps the value of the last field with id 14; photo stays null if none matches,
        // and the decode below then throws.
        for (JsonElement f : member.getAsJsonArray("fields")) {
            if (f.getAsJsonObject().get("id").getAsInt() == 14) {
                photo = f.getAsJsonObject().get("value").getAsString();
            }
        }
        // Decoding the base64 and reading the image back proves the rotated bitmap was sent, not
        // the picked original.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(photo)));
        assertEquals("20x40", sent.getWidth() + "x" + sent.getHeight());
    }

    @Test
    public void benJoinsEvent2WithoutFormAndWaitsForApproval() throws Exception {
        PreferencesNorralix.setIdEvent(2, RuntimeEnvironment.getApplication());
        final JoinActivity activity = Robolectric.buildActivity(JoinActivity.class).setup().get();

        activity.findViewById(R.id.join_button).performClick();
        assertTrue(Wait.until(() -> (next = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PendingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, member(2, 2).get("state").getAsInt());

        // The pending screen leads back to the events.
        PendingActivity pending = Robolectric.buildActivity(PendingActivity.class, next).setup().get();
        pending.findViewById(R.id.pending_button).performClick();
        assertEquals(EventsActivity.class.getName(), shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recycledFormRowsShowAndEditTheirOwnField() throws Exception {
        // Rows 0-19 are read only with a stored answer; the rows below reuse their holders.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JoinOption yes = new JoinOption();
        yes.setId(1);
        yes.setValue("Yes");
        ArrayList<Join> fields = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            Join field = new Join();
            // Types cycle by i % 4 (F0 gets 0, F1 gets 2, F2 gets 3, F3 gets 9, F4 gets 0 again),
            // so each row kind occurs in both halves and a later row can reuse any earlier holder.
            field.setType(new int[]{0, 2, 3, 9}[i % 4]);
            field.setTitle("F" + i);
            // Rows 0-19 carry value "1"; rows 20-39 start empty, so any leftover content from a
            // reused holder shows up as a failure.
            field.setAt_join(i < 20 ? 2 : 1);
            field.setValue(i < 20 ? "1" : "");
            // Every field shares the same one-option list holding "Yes".
            field.setJoinOptions(new ArrayList<>(Arrays.asList(yes)));
            fields.add(field);
        }
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // With no view cache, rows scrolled off go straight to the recycled pool and are rebound
        // for new positions.
        rv.setItemViewCacheSize(0);
        rv.setAdapter(new JoinAdapter(activity, fields, 1, null));
        activity.setContentView(rv);
        // A 600-pixel viewport shows only a few rows at once, so reaching row 39 requires
        // scrolling and reuse.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        int last = -1;
        // Up to 100 steps of 100 pixels each; the scroll runs after each pass, so the first pass
        // checks the unscrolled screen.
        for (int step = 0; step < 100; step++, rv.scrollBy(0, 100)) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                int p = rv.getChildAdapterPosition(row);
                // last is the highest position already checked, so a row still on screen after a
                // scroll is not checked or typed into twice.
                if (p <= last) {
                    continue;
                }
                last = p;
                if (p < 20) {
                    continue;
                }
                // Checkbox rows below 20 have empty values and must not show a checked state.
                if (row instanceof CheckBox) {
                    assertFalse("F" + p, ((CheckBox) row).isChecked());
                    continue;
                }
                // Every other row is expected to be a TextInputLayout; the cast fails the test if
                // not.
                TextInputLayout input = (TextInputLayout) row;
                assertEquals("F" + p, String.valueOf(input.getHint()));
                assertTrue("F" + p, input.getEditText().isEnabled());
                assertEquals("F" + p, "", input.getEditText().getText().toString());
                // For non-type-2 rows, typing must update the Join at this same position, which
                // shows that the text listener follows the holder's current field.
                if (fields.get(p).getType() != 2) {
                    input.getEditText().setText("typed " + p);
                    assertEquals("typed " + p, fields.get(p).getValue());
                }
            }
        }
        // 39 means every one of the 40 positions was reached and checked.
        assertEquals(39, last);
    }

    /**
     * Walks the stub's current state, matching the event id and then the member's user id; returns
     * null when the event or the member is absent.
     */
    private JsonObject member(int event, int user) {
        for (JsonElement e : server.state().getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("id").getAsInt() == event) {
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("user").getAsInt() == user) {
                        return m.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row to be bound, then reads the rows' hints. */
    private static List<String> hints(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<String> hints = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only TextInputLayout rows have hints; other row kinds are skipped.
            if (row instanceof TextInputLayout) {
                hints.add(String.valueOf(((TextInputLayout) row).getHint()));
            }
        }
        return hints;
    }

    private static Bitmap shownPhoto(RecyclerView rv) {
        // Called only for its relayout, so the photo row is rebound with the latest image before
        // it is read.
        hints(rv);
        // Assumes the photo view holds a BitmapDrawable; any other drawable makes the cast fail.
        return ((BitmapDrawable) ((ImageView) rv.findViewById(R.id.dynamic_join_photo)).getDrawable()).getBitmap();
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static EditText field(RecyclerView rv, String hint) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) row).getHint()))) {
                return ((TextInputLayout) row).getEditText();
            }
        }
        // Failing with an AssertionError turns a missing field into a test failure naming the
        // hint.
        throw new AssertionError("no field " + hint);
    }
}
