/*
 * Drives the polls list and a poll's detail screen against the stub server that each test's
 * Session starts, checking the voted and closed badges, the select-then-send flow, result texts of
 * the form "count / percent", the twelve-second refresh and a closed poll that ignores taps. Other
 * clients' votes go straight to the server through vote(), and votes() reads the server's stored
 * votes back to check what the app sent. Rows are found by their visible text through
 * QuizTest.row, and tearDown stops whichever session the test started.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Poll;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import static com.norralix.leti2018.QuizTest.background;
import static com.norralix.leti2018.QuizTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The polls section and a poll's screen: poll 1 (open, no votes in the seed) and poll 2 (closed) of event 1. */
@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    /**
     * The question texts of poll 1 and poll 2, used to find their rows in the list by title.
     */
    private static final String TRACK = "Which track do you prefer?";
    private static final String OPENING = "Was the opening on time?";

    private Session session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void listsTheStoredPollsAndOpensOne() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        // Voting before the section opens means the list loaded from the server already shows poll
        // 1 as voted; answer 11 belongs to poll 1 because vote() takes the poll from the tens
        // digit.
        vote("token=" + PreferencesNorralix.getToken(session.context), 11);
        MapNorralixActivity main = session.open(R.id.nav_polls);

        View track = row(main, R.id.recycler_view_polls, R.id.item_poll_title, TRACK);
        View opening = row(main, R.id.recycler_view_polls, R.id.item_poll_title, OPENING);
        // Poll 1 is open and voted, so only its voted badge shows; poll 2 is closed and not voted,
        // so only its closed badge shows.
        assertEquals(View.VISIBLE, track.findViewById(R.id.item_poll_voted).getVisibility());
        assertEquals(View.GONE, track.findViewById(R.id.item_poll_closed).getVisibility());
        assertEquals(View.VISIBLE, opening.findViewById(R.id.item_poll_closed).getVisibility());
        assertEquals(View.GONE, opening.findViewById(R.id.item_poll_voted).getVisibility());
        // Loading the list also stores the polls locally; poll 2 read back from the event database
        // carries its two seeded votes.
        Poll stored = DAOFactory.createPollsDAOImplem().selectPoll(EventDatabase.getInstance(session.context), 2);
        assertEquals(OPENING, stored.getQuestion());
        assertEquals(2, stored.getTotal_votes());

        track.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPollActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is started with the poll's id under the "id" extra.
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void votesAndSeesTheCountsRefreshEveryTwelveSeconds() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        DetailPollActivity poll = openPoll(TRACK);
        assertEquals(TRACK, ((TextView) poll.findViewById(R.id.send_poll_title)).getText().toString());
        View send = poll.findViewById(R.id.send_poll_answer);
        // The send button stays hidden until an answer is selected.
        assertEquals(View.GONE, send.getVisibility());

        answer(poll, "Product").performClick();
        assertEquals(R.drawable.background_poll_answer_selected, background(answer(poll, "Product")));
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // After sending, the button hides again and the counts update on screen at once: one vote
        // of one total gives "1 / 100%" and the untouched answer shows "0 / 0%".
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(R.drawable.background_poll_answer_voted, background(answer(poll, "Product")));
        assertEquals("1 / 100%", result(poll, "Product"));
        assertEquals("0 / 0%", result(poll, "Investment"));
        // The vote reaches the server asynchronously, so the test waits until the server holds a
        // single vote by user 1 for answer 11.
        assertTrue(Wait.until(() -> votes(1).toString().equals("[{\"user\":1,\"answer\":11}]")));

        // Another client votes for answer 12; the open screen only learns of it on its next
        // refresh.
        vote("token=carla-token", 12);
        // Advancing the main looper by twelve seconds fires the periodic refresh; the fetch it
        // starts is asynchronous, hence the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // Two votes, one per answer, so each shows 1 vote and 50%, and the user's own answer keeps
        // its voted background.
        assertTrue(Wait.until(() -> "1 / 50%".equals(result(poll, "Investment"))));
        assertEquals("1 / 50%", result(poll, "Product"));
        assertEquals(R.drawable.background_poll_answer_voted, background(answer(poll, "Product")));
    }

    @Test
    public void aChangedVoteMovesOneCount() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        // Two votes for answer 11, one from the signed-in user and one from another token, give "2
        // / 100%" when the screen opens.
        vote("token=" + PreferencesNorralix.getToken(session.context), 11);
        vote("token=carla-token", 11);
        DetailPollActivity poll = openPoll(TRACK);
        assertEquals("2 / 100%", result(poll, "Product"));

        answer(poll, "Investment").performClick();
        poll.findViewById(R.id.send_poll_answer).performClick();
        // Changing the vote moves one count: Product goes from 2 to 1 and Investment from 0 to 1,
        // which is 50% each of 2.
        assertEquals("1 / 50%", result(poll, "Product"));
        assertEquals("1 / 50%", result(poll, "Investment"));
        // The server keeps one vote per user: user 3 keeps answer 11 and user 1's entry now holds
        // answer 12, listed after it.
        assertTrue(Wait.until(() -> votes(1).toString().equals("[{\"user\":3,\"answer\":11},{\"user\":1,\"answer\":12}]")));
    }

    @Test
    public void aPollWithNoVotesShowsNoPercentage() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        DetailPollActivity poll = openPoll(TRACK);
        for (String answer : new String[]{"Product", "Investment"}) {
            // With zero votes the results text reads "0 / 0%", yet the results container stays
            // hidden because the user has not voted.
            assertEquals("0 / 0%", ((TextView) answer(poll, answer).findViewById(R.id.item_poll_answer_results_text)).getText().toString());
            // Results show once the user has voted.
            assertEquals("", result(poll, answer));
        }
    }

    @Test
    public void aVoteMadeOnAnotherDeviceShowsOnTheNextRefresh() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        DetailPollActivity poll = openPoll(TRACK);
        // The same user's token votes after the screen opened, as a vote from another device
        // would.
        vote("token=" + PreferencesNorralix.getToken(session.context), 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // After the refresh the screen adopts the server-side vote as the user's own: Investment
        // shows one of one and gets the voted background.
        assertTrue(Wait.until(() -> "1 / 100%".equals(result(poll, "Investment"))));
        assertEquals(R.drawable.background_poll_answer_voted, background(answer(poll, "Investment")));
    }

    @Test
    public void aClosedPollIgnoresTaps() throws Exception {
        // This user is user 3, who voted answer 21 of poll 2 in the seed, so the closed poll opens
        // with results visible.
        session = Session.start("carla@leti.example", "carla123");
        DetailPollActivity poll = openPoll(OPENING);
        ArrayList<View> closed = new ArrayList<>();
        // Waits until the window holds exactly one view with the text "Closed" and that view is
        // the poll_closed label.
        assertTrue(Wait.until(() -> {
            poll.getWindow().getDecorView().findViewsWithText(closed, "Closed", View.FIND_VIEWS_WITH_TEXT);
            return closed.size() == 1 && closed.get(0).getId() == R.id.poll_closed;
        }));
        // One of the two seeded votes gives "1 / 50%".
        assertEquals("1 / 50%", result(poll, "Yes"));

        answer(poll, "No").performClick();
        // The tap on "No" leaves its plain background, the recorded vote stays marked, send stays
        // hidden and the server's votes are unchanged.
        assertEquals(R.drawable.background_poll_answer, background(answer(poll, "No")));
        assertEquals(R.drawable.background_poll_answer_voted, background(answer(poll, "Yes")));
        assertEquals(View.GONE, poll.findViewById(R.id.send_poll_answer).getVisibility());
        assertEquals("[{\"user\":3,\"answer\":21},{\"user\":4,\"answer\":22}]", votes(2).toString());
    }

    /** Opens the polls section, taps the poll with that question and opens the screen it starts. */
    private DetailPollActivity openPoll(String question) throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_polls);
        row(main, R.id.recycler_view_polls, R.id.item_poll_title, question).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailPollActivity.class, intent).setup().get();
    }

    /** Votes as another client (the token given). */
    private void vote(String token, int answer) throws Exception {
        // Integer division gives the poll from the answer id: 11 and 12 belong to poll 1, 21 and
        // 22 to poll 2.
        int poll = answer / 10;
        // The server's JSON reply must contain "error":0 for the vote to count as accepted.
        assertTrue(Session.post(session.server, "action=poll_vote&event=1&poll=" + poll + "&answer=" + answer + "&" + token).contains("\"error\":0"));
    }

    private JsonArray votes(int poll) {
        // Takes the first event in the server state and the poll at index poll - 1, so poll ids
        // are read as 1-based positions in that array.
        return session.server.state().getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonArray("polls").get(poll - 1).getAsJsonObject().getAsJsonArray("votes");
    }

    private static View answer(DetailPollActivity poll, String text) throws Exception {
        return row(poll, R.id.recycler_poll_answers, R.id.item_poll_answer_text, text);
    }

    /** The answer's result text, "" while its results are hidden. */
    private static String result(DetailPollActivity poll, String text) throws Exception {
        View row = answer(poll, text);
        // A hidden results container yields "", so callers can tell hidden results from a shown "0
        // / 0%".
        return row.findViewById(R.id.item_poll_answer_results).getVisibility() != View.VISIBLE ? ""
                : ((TextView) row.findViewById(R.id.item_poll_answer_results_text)).getText().toString();
    }
}
