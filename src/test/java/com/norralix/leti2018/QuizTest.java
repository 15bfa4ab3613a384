/*
 * Tests the quiz section end to end against the stub server: the list's answered badge, the dialog
 * for an already answered quiz, answering page by page against a countdown, refused and failed
 * submissions, the results screen and the leaderboard. Scores submitted by other clients are
 * posted straight to the server with ANSWER, and scores() reads the server's stored scores back.
 * The static helpers row, dialog, press, background and text are shared with the other test
 * classes: row lays a RecyclerView out until a row with the given text appears, and dialog waits
 * for the latest dialog to show a given message. Each test starts its own Session, and tearDown
 * stops it.
 */
package com.norralix.leti2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.quiz.DetailQuizActivity;
import com.norralix.leti2018.quiz.QuizLeaderboardActivity;
import com.norralix.leti2018.quiz.QuizResultsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz section: the list, answering against the clock, results and leaderboard (quiz 1 of event 1). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * A quiz_answer form body for quiz 1 of event 1; tests append time, correct count and a token
     * to store a score as that client without going through the app.
     */
    private static final String ANSWER = "action=quiz_answer&event=1&quiz=1&answers=1%3Aa%2C2%3Ab&answers_list=%5B%5D";

    private Session session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aQuizAlreadyAnsweredOffersResultsOrTheLeaderboard() throws Exception {
        session = Session.start("carla@leti.example", "carla123");
        // This user already has a score for the quiz in the seed, so its answered badge shows.
        MapNorralixActivity main = session.open(R.id.nav_game_quizz);
        View quiz = row(main, R.id.recycler_view_quiz, R.id.item_quiz_title, "Summit quiz");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.item_quiz_maked).getVisibility());

        quiz.performClick();
        // Tapping an answered quiz shows this dialog instead of opening the quiz: negative leads
        // to the results, neutral to the leaderboard, and positive only closes it, so nothing is
        // started.
        AlertDialog dialog = dialog("Ya has respondido este quiz");
        assertEquals("Mis resultados", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        assertEquals("Leaderboard", dialog.getButton(BUTTON_NEUTRAL).getText().toString());
        press(dialog, BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void answersOnePagePerQuestionAgainstTheClock() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        Intent intent = openQuiz();

        // The first screen runs out of time: its clock starts at 00:59 and 61 seconds of looper
        // time bring up the time-up dialog, whose button finishes the activity.
        DetailQuizActivity late = Robolectric.buildActivity(DetailQuizActivity.class, intent).setup().get();
        assertEquals("00:59", text(late, R.id.detail_quiz_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        press(dialog("Se ha acabado el tiempo"), BUTTON_POSITIVE);
        assertTrue(late.isFinishing());

        // A second screen built from the same intent starts a fresh clock; after five seconds it
        // reads 00:54.
        DetailQuizActivity quiz = Robolectric.buildActivity(DetailQuizActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:54", text(quiz, R.id.detail_quiz_time));
        assertEquals("Pregunta 1 de 2", text(quiz, R.id.detail_quiz_total_questions));
        // Next with no answer selected only shows a toast and stays on question 1.
        quiz.findViewById(R.id.detail_quiz_next).performClick();
        assertEquals("Selecciona una respuesta", ShadowToast.getTextOfLatestToast());

        answer(quiz, R.id.viewPagerQuiz, 0, "Valencia").performClick();
        quiz.findViewById(R.id.detail_quiz_next).performClick();
        assertEquals("Pregunta 2 de 2", text(quiz, R.id.detail_quiz_total_questions));
        // On the last page the Next button turns into the finish button.
        assertEquals("FINALIZAR", text(quiz, R.id.detail_quiz_next));
        answer(quiz, R.id.viewPagerQuiz, 1, "One").performClick();
        quiz.findViewById(R.id.detail_quiz_next).performClick();

        // One of two answers is correct, and the elapsed time shown as 00:06 is the same time the
        // server stores below.
        press(dialog("Has acertado 1/2 preguntas en 00:06"), BUTTON_POSITIVE);
        assertTrue(quiz.isFinishing());
        // The new score is appended after the seeded one, which sits at index 0.
        JsonObject score = scores().get(1).getAsJsonObject();
        assertEquals(1, score.get("user").getAsInt());
        assertEquals(1, score.get("correct").getAsInt());
        assertEquals(6, score.get("time").getAsInt());
        assertEquals("1:a,2:a", score.get("answers").getAsString());
        // Alongside the answers string, the server stores the chosen answer id for each question
        // id.
        assertEquals("[{\"question\":11,\"answer\":111},{\"question\":12,\"answer\":121}]", score.get("answers_list").toString());
    }

    @Test
    public void submittingAQuizAnsweredElsewhereIsRefused() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        Intent intent = openQuiz();
        // The same user's score reaches the server first, so the app's later submission of this
        // quiz is refused.
        Session.post(session.server, ANSWER + "&time=9&correct=2&token=" + PreferencesNorralix.getToken(session.context));

        DetailQuizActivity quiz = Robolectric.buildActivity(DetailQuizActivity.class, intent).setup().get();
        answer(quiz, R.id.viewPagerQuiz, 0, "Madrid").performClick();
        quiz.findViewById(R.id.detail_quiz_next).performClick();
        answer(quiz, R.id.viewPagerQuiz, 1, "One").performClick();
        quiz.findViewById(R.id.detail_quiz_next).performClick();

        press(dialog("Ya has respondido este quiz"), BUTTON_POSITIVE);
        // After the refusal the quiz stays open, no third score is stored and the first one, with
        // time 9, is kept.
        assertFalse(quiz.isFinishing());
        assertEquals(2, scores().size());
        assertEquals(9, scores().get(1).getAsJsonObject().get("time").getAsInt());
    }

    @Test
    public void aSubmitThatFailsLeavesTheQuizOpen() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
        MapNorralixActivity main = session.open(R.id.nav_game_quizz);
        View row = row(main, R.id.recycler_view_quiz, R.id.item_quiz_title, "Summit quiz");
        row.performClick();
        DetailQuizActivity quiz = Robolectric.buildActivity(DetailQuizActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        answer(quiz, R.id.viewPagerQuiz, 0, "Valencia").performClick();
        quiz.findViewById(R.id.detail_quiz_next).performClick();
        answer(quiz, R.id.viewPagerQuiz, 1, "Two").performClick();
        // Stopping the server before the final tap makes the submission fail.
        session.server.stop();
        quiz.findViewById(R.id.detail_quiz_next).performClick();
        // The failure shows the no-internet toast once the request gives up, hence the wait.
        assertTrue(Wait.until(() -> quiz.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast())));

        // The failed submission did not mark the quiz as answered, so a tap opens the quiz screen
        // again rather than the dialog.
        row.performClick();
        assertEquals(DetailQuizActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsMarkTheAnswersAndTheLeaderboardRanksTheScores() throws Exception {
        session = Session.start("carla@leti.example", "carla123");
        // Adds a score of 2 correct in 30 seconds for another event member.
        Session.post(session.server, ANSWER + "&time=30&correct=2&token=dario-token");
        // Ben is no member of the event: not stored locally, so left out.
        Session.post(session.server, ANSWER + "&time=5&correct=2&token=ben-token");
        MapNorralixActivity main = session.open(R.id.nav_game_quizz);
        View quiz = row(main, R.id.recycler_view_quiz, R.id.item_quiz_title, "Summit quiz");

        quiz.performClick();
        // The negative button starts the results screen, which is built from the intent the list
        // started.
        press(dialog("Ya has respondido este quiz"), BUTTON_NEGATIVE);
        QuizResultsActivity results = Robolectric.buildActivity(QuizResultsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Pregunta 1 de 2", text(results, R.id.detail_quiz_total_questions));
        // Each correct answer gets the correct background, a chosen wrong answer the wrong
        // background, and an unchosen wrong answer stays plain.
        assertEquals(R.drawable.background_poll_answer_correct, background(answer(results, R.id.viewPagerQuizResults, 0, "Valencia")));
        assertEquals(R.drawable.background_poll_answer, background(answer(results, R.id.viewPagerQuizResults, 0, "Madrid")));
        assertEquals(R.drawable.background_poll_answer_wrong, background(answer(results, R.id.viewPagerQuizResults, 1, "One")));
        assertEquals(R.drawable.background_poll_answer_correct, background(answer(results, R.id.viewPagerQuizResults, 1, "Two")));

        quiz.performClick();
        press(dialog("Ya has respondido este quiz"), BUTTON_NEUTRAL);
        QuizLeaderboardActivity board = Robolectric.buildActivity(QuizLeaderboardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View first = row(board, R.id.recycler_view_quiz_leaderboard, R.id.leader_name, "Dario Vega");
        RecyclerView list = (RecyclerView) board.findViewById(R.id.recycler_view_quiz_leaderboard);
        // Only the two event members are ranked; 2 points in 30 seconds comes before 1 point in 20
        // seconds, so points outrank time.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        // The row found by that name must be the first child of the list.
        assertEquals(first, list.getChildAt(0));
        assertEquals("2 pts / 00:30", ((TextView) first.findViewById(R.id.leader_points)).getText().toString());
        assertEquals("1 pts / 00:20", ((TextView) list.getChildAt(1).findViewById(R.id.leader_points)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(board).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping a leader opens the attendee detail with a list whose first attendee has id 4.
        assertEquals(4, ((ArrayList<Attendee>) detail.getSerializableExtra("listaAttendees")).get(0).getId());
    }

    /** Opens the quiz section and taps the quiz; answers the intent of the quiz screen. */
    private Intent openQuiz() throws Exception {
        MapNorralixActivity main = session.open(R.id.nav_game_quizz);
        View quiz = row(main, R.id.recycler_view_quiz, R.id.item_quiz_title, "Summit quiz");
        // The quiz must not be answered yet, so the tap starts the quiz screen instead of showing
        // the dialog.
        assertEquals(View.GONE, quiz.findViewById(R.id.item_quiz_maked).getVisibility());
        quiz.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailQuizActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JsonArray scores() {
        // The scores of the first quiz of the first event in the server state.
        return session.server.state().getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonArray("quizzes").get(0).getAsJsonObject().getAsJsonArray("scores");
    }

    /** The row of that page's answer list showing that answer. */
    private static View answer(Activity activity, int pagerId, int page, String text) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        // instantiateItem returns the page's fragment; its view exists only once the fragment is
        // attached, hence the wait.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        assertTrue(Wait.until(() -> fragment.getView() != null));
        return row(fragment.getView(), R.id.recycler_view_answers_quiz, R.id.item_quiz_answer_text, text);
    }

    /** The row of the list that shows that text in that view, once it is laid out. */
    static View row(Object root, int listId, int textId, String text) throws Exception {
        // root may be an Activity or a View; any other type fails the cast.
        RecyclerView list = (RecyclerView) (root instanceof Activity ? ((Activity) root).findViewById(listId) : ((View) root).findViewById(listId));
        View[] found = new View[1];
        // The searched text is the assertion message, so a failure names the row that never
        // appeared.
        assertTrue(text, Wait.until(() -> {
            // Measuring and laying the list out at 480 by 800 on each attempt makes it bind rows,
            // including rows for data that arrived since the last attempt; rows below 800 pixels
            // never become children and so cannot be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each child is checked, so when several rows show the text the last one is
                // returned.
                if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The dialog on screen, once it shows that message. */
    static AlertDialog dialog(String message) throws Exception {
        // Only the latest dialog is checked: it must be showing and its message must equal the
        // text exactly.
        assertTrue(message, Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the handling the click posts, such as dismissing the dialog
        // and its listener, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int background(View view) {
        // The resource id the view's background drawable was created from, which tests compare
        // with drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
