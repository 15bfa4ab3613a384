/*
 * Robolectric tests of model rules: how an attendee's dynamic field answers are weighed against
 * its plain columns, and whether an Event parcel and a Quiz inside an Intent come back intact.
 * They also check the order the sort comparators give. The helpers build Join field definitions,
 * Join answers and an Attendee whose answers are serialized with Gson into its fields string. The
 * dynamic-fields test stores definitions through PreferencesNorralix and then clears
 * DynamicFieldsSingleton.mInstance before reading. Its assertions expect that store-then-clear
 * order to make the attendee getters see the newly stored definitions.
 */
package com.norralix.leti2018.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.google.gson.Gson;
import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.DynamicJoin.JoinMain;
import com.norralix.leti2018.DynamicJoin.JoinOption;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.Sort.SortBoards;
import com.norralix.leti2018.model.Sort.SortEvents;
import com.norralix.leti2018.model.Sort.SortEventsReverse;
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.quiz.model.QuizAnswer;
import com.norralix.leti2018.quiz.model.QuizQuestion;
import com.norralix.leti2018.singleton.DynamicFieldsSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * The model rules other screens rest on: dynamic fields, subroles, parcelling, Intent round trips,
 * sort orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Builds one field definition; the options are copied into a new ArrayList, so the definition
     * owns a mutable list. For example, field(3, "kind", 2, 1, speaker) is a main field of type 2
     * whose single option has id 5.
     */
    private static Join field(int id, String ref, int type, int isMain, JoinOption... options) {
        Join join = new Join();
        join.setId(id);
        join.setRef(ref);
        join.setType(type);
        join.setIs_main(isMain);
        join.setJoinOptions(new ArrayList<>(Arrays.asList(options)));
        return join;
    }

    /**
     * An answer carries only the field id it belongs to and the value the attendee gave.
     */
    private static Join answer(int id, String value) {
        Join join = new Join();
        join.setId(id);
        join.setValue(value);
        return join;
    }

    /**
     * The name and company columns hold fixed text, so each assertion shows whether a getter
     * returned the dynamic answer or fell back to the column.
     */
    private static Attendee attendee(Join... answers) {
        Attendee attendee = new Attendee();
        attendee.setName("Column name");
        attendee.setCompany("Column company");
        attendee.setFields(new Gson().toJson(Arrays.asList(answers)));
        return attendee;
    }

    @Test
    public void dynamicFieldsOverrideColumnsAndGiveTheMainField() {
        Context context = RuntimeEnvironment.getApplication();
        JoinOption speaker = new JoinOption();
        speaker.setId(5);
        speaker.setValue("Speaker");
        speaker.setColor("#ff0000");
        Join photo = field(4, "photo", 4, 0);
        // The photo field's Bitmap must not reach the stored JSON.
        photo.setBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        ArrayList<Join> eventFields = new ArrayList<>(Arrays.asList(field(1, "name", 0, 0),
                field(2, "company", 0, 0), field(3, "kind", 2, 1, speaker), photo));
        PreferencesNorralix.setDynamicFields(eventFields, context);
        // Cleared after every store, because the assertions below expect the getters to use the
        // definitions just saved.
        DynamicFieldsSingleton.mInstance = null;

        // Traced: answer 1 ("Dynamic name") replaces the name column. Answer 2 is empty, so
        // company falls back to "Column company". No country field is defined, so the country is
        // "". Field 3 is the main field and has type 2; its answer "5" matches option id 5, which
        // gives "Speaker" and that option's colour.
        Attendee attendee = attendee(answer(1, "Dynamic name"), answer(2, ""), answer(3, "5"));
        assertEquals("Dynamic name", attendee.getName(context));
        assertEquals("Column company", attendee.getCompany(context));
        assertEquals("", attendee.getCountry(context));
        JoinMain main = attendee.getMain(context);
        assertEquals("Speaker", main.getValue());
        assertEquals("#ff0000", main.getColor());

        // A main field that is not a choice gives its own value and no colour.
        eventFields.set(2, field(3, "kind", 0, 1));
        PreferencesNorralix.setDynamicFields(eventFields, context);
        DynamicFieldsSingleton.mInstance = null;
        main = attendee(answer(3, "Guest")).getMain(context);
        assertEquals("Guest", main.getValue());
        assertEquals("", main.getColor());
        // An attendee with no answers at all gets an empty main value.
        assertEquals("", attendee().getMain(context).getValue());
        // With no field definitions stored, the columns are shown.
        PreferencesNorralix.setDynamicFields(null, context);
        DynamicFieldsSingleton.mInstance = null;
        assertEquals("Column name", attendee.getName(context));
        // Cleared again so that no later test starts from the instance built while no definitions
        // were stored.
        DynamicFieldsSingleton.mInstance = null;
    }

    @Test
    public void eventSurvivesAParcel() {
        // The last two arguments are 0 and 1; the expected list below reads them back as
        // getIsSeparator and getIsElevated, in that order.
        Event event = new Event(9, "Expo", "logo.png", "2018-05-10 09:00:00", "Madrid", 0, 1);
        event.setDate_end("2018-05-12 18:00:00");
        event.setJoined(1);
        event.setPerms_access_code(1);
        event.setAccess_code("X1");
        event.setMain_image("main.png");
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading; without this, createFromParcel would start
        // reading at the end of the written data.
        parcel.setDataPosition(0);
        Event back = Event.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Arrays.asList(9, "Expo", "logo.png", "2018-05-10 09:00:00", "2018-05-12 18:00:00", "Madrid", 1, 0, 1, 1, "X1", "main.png"),
                Arrays.asList(back.getId(), back.getName(), back.getLogo(), back.getDate_start(), back.getDate_end(), back.getUbicacion(),
                        back.getJoined(), back.getIsSeparator(), back.getIsElevated(), back.getPerms_access_code(), back.getAccess_code(), back.getMain_image()));
    }

    @Test
    public void quizIsFoundAgainAfterAnIntentRoundTrip() {
        ArrayList<Quiz> quizzes = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            QuizAnswer quizAnswer = new QuizAnswer();
            quizAnswer.setId(10 * id);
            quizAnswer.setAnswer("Answer " + id);
            QuizQuestion question = new QuizQuestion();
            question.setId(100 * id);
            question.setQuizAnswerArrayList(new ArrayList<>(Collections.singletonList(quizAnswer)));
            Quiz quiz = new Quiz();
            quiz.setId(id);
            quiz.setQuizQuestionArrayList(new ArrayList<>(Collections.singletonList(question)));
            quizzes.add(quiz);
        }
        // The extra is read back with getSerializableExtra, so the Quiz and its nested questions
        // and answers travel serialized inside the Intent's parcel.
        Intent intent = new Intent().putExtra("quiz", quizzes.get(1));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Quiz received = (Quiz) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("quiz");
        parcel.recycle();

        // Shows that the received Quiz is a new object rather than the one that was put in.
        assertNotSame(quizzes.get(1), received);
        // indexOf compares with equals, so this finds index 1 only if Quiz equality matches a copy
        // of quiz 2; under identity equality it would give -1.
        assertEquals(1, quizzes.indexOf(received));
        assertEquals("Answer 2", received.getQuizQuestionArrayList().get(0).getQuizAnswerArrayList().get(0).getAnswer());
    }

    @Test
    public void comparatorsOrderAsNamed() {
        Event late = new Event(1, "late", "", "2018-06-01 10:00:00", "", 0, 0);
        // Not zero-padded: later than "nine" by date although earlier as text.
        Event ten = new Event(2, "ten", "", "2018-05-09 10:0:0", "", 0, 0);
        Event nine = new Event(3, "nine", "", "2018-05-09 9:30:00", "", 0, 0);
        List<Event> events = new ArrayList<>(Arrays.asList(late, ten, nine));
        // As text, "10:0:0" sorts before "9:30:00" because '1' < '9'. The expected order nine,
        // ten, late therefore holds only if SortEvents compares the times as dates, earliest
        // first.
        Collections.sort(events, new SortEvents());
        assertEquals(Arrays.asList(nine, ten, late), events);
        Collections.sort(events, new SortEventsReverse());
        assertEquals(Arrays.asList(late, ten, nine), events);

        List<Board> boards = new ArrayList<>();
        for (String name : new String[]{"beta", "Gamma", "alpha"}) {
            Board board = new Board();
            board.setName(name);
            boards.add(board);
        }
        // Plain String order would put "Gamma" first, because upper-case letters sort before
        // lower-case ones. The expected alpha, beta, Gamma shows that SortBoards ignores case.
        Collections.sort(boards, new SortBoards());
        assertEquals(Arrays.asList("alpha", "beta", "Gamma"),
                Arrays.asList(boards.get(0).getName(), boards.get(1).getName(), boards.get(2).getName()));
    }
}
