package com.norralix.leti2018.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.norralix.leti2018.Wait;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {

    private StubServer server;
    private Context context;
    /** What reached the callback: "tag" to the answer, or "tag" to null for an error. */
    private final List<String> tags = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    private final IResult recorder = new IResult() {
        @Override
        public void notifySuccess(String requestType, String response) {
            tags.add(requestType);
            answers.add(response);
        }

        @Override
        public void notifyError(String requestType, VolleyError error) {
            tags.add(requestType);
            answers.add(null);
        }
    };

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        context = RuntimeEnvironment.getApplication();
        PreferencesNorralix.setToken(context, "ana-token");
        PreferencesNorralix.setIdEvent(1, context);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.url");
    }

    /** Waits for the next answer and checks it came under the tag; null when it was an error. */
    private String next(String tag) throws Exception {
        final int count = tags.size() + 1;
        assertTrue("no answer for " + tag, Wait.until(() -> tags.size() >= count));
        assertEquals(tag, tags.get(count - 1));
        return answers.get(count - 1);
    }

    @Test
    public void meetmapGivesTheStoredEventOrRefusesTheToken() throws Exception {
        new MeetmapAPI(recorder, context).getMeetmap();
        JSONObject answer = new JSONObject(next("meetmap_get"));
        assertEquals(0, answer.getInt("error"));
        assertEquals("LETI Summit 2018", new JSONObject(answer.getString("result")).getString("title"));

        PreferencesNorralix.setToken(context, "not-a-token");
        new MeetmapAPI(recorder, context).getMeetmap();
        answer = new JSONObject(next("meetmap_get"));
        assertNotEquals(0, answer.getInt("error"));
        assertTrue(answer.getString("error_name").length() > 0);
    }

    @Test
    public void attendeesAreThoseChangedSinceTheStoredLastUpdate() throws Exception {
        new AttendeeAPI(recorder, context).getAttendees();
        JSONArray results = new JSONObject(next("attendee_get_event")).getJSONArray("results");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            names.add(results.getJSONObject(i).getString("name"));
        }
        assertTrue(names.toString(), names.contains("Ana") && names.size() >= 2);

        PreferencesNorralix.setAttendeeLastUpdate(context, "2029-01-01 00:00:00");
        new AttendeeAPI(recorder, context).getAttendees();
        assertEquals(0, new JSONObject(next("attendee_get_event")).getJSONArray("results").length());
    }

    @Test
    public void isJoinedTellsMemberFromNonMemberAndRefusesUnknownToken() throws Exception {
        JoinedAPI joinedAPI = new JoinedAPI(recorder, context);
        joinedAPI.isJoined("ana-token", 1);
        assertEquals(1, new JSONObject(next("is_joined")).getInt("state"));
        joinedAPI.isJoined("ben-token", 1);
        assertEquals(0, new JSONObject(next("is_joined")).getInt("state"));
        joinedAPI.isJoined("not-a-token", 1);
        assertNotEquals(0, new JSONObject(next("is_joined")).getInt("error"));
    }

    @Test
    public void interactionIsRecordedForUserPageAndContent() throws Exception {
        new AccesPageAPI(context, 13).addInteractionContent(5);
        assertTrue(Wait.until(() -> server.state().getAsJsonArray("interactions").size() == 1));
        JsonObject row = server.state().getAsJsonArray("interactions").get(0).getAsJsonObject();
        assertEquals(1, row.get("user").getAsInt());
        assertEquals(13, row.get("page").getAsInt());
        assertEquals(5, row.get("content").getAsInt());
    }

    /** A stopped server reaches notifyError; api.url is read per request, so a new one is used at once. */
    @Test
    public void stoppedServerGivesErrorAndApiUrlIsReadPerRequest() throws Exception {
        JoinedAPI joinedAPI = new JoinedAPI(recorder, context);
        server.stop();
        joinedAPI.isJoined("ana-token", 1);
        assertEquals(null, next("is_joined"));

        server = StubServer.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        joinedAPI.isJoined("ana-token", 1);
        assertEquals(1, new JSONObject(next("is_joined")).getInt("state"));
    }

    @Test
    public void localTimeConvertsToAndFromServerTime() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            assertEquals("2018-07-01 12:30:00", ParseLocalTime.parseDateTime("2018-07-01 10:30:00"));
            assertEquals("2018-01-01 08:00:00", ParseLocalTime.getCurrentDate("2018-01-01 09:00:00"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
