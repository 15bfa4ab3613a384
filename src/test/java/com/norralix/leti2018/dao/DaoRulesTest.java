/*
 * Exercises the DAOs from DAOFactory against a new EventDatabase and reads back what the tables
 * hold, through each DAO's select methods or through raw SQL via count. Setup stores event id 7
 * and clears the database and dynamic-field singletons before the database is created. Teardown
 * closes the database and clears both singletons again, so each test gets its own instances.
 * Several tests also check what a select returns for an id that has no row.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Board;
import com.norralix.leti2018.model.Meetmap;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.model.Poll;
import com.norralix.leti2018.model.PollNotSend;
import com.norralix.leti2018.model.Roles;
import com.norralix.leti2018.model.Session;
import com.norralix.leti2018.singleton.DynamicFieldsSingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the DAOs keep over an event's database, checked on what the tables then hold.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    private Context context;
    private EventDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The current event is 7. The session test relies on this, since updateState changes the
        // session row for event 7.
        PreferencesNorralix.setIdEvent(7, context);
        DynamicFieldsSingleton.mInstance = null;
        EventDatabase.mInstance = null;
        db = EventDatabase.getInstance(context);
    }

    @After
    public void tearDown() {
        db.close();
        EventDatabase.mInstance = null;
        DynamicFieldsSingleton.mInstance = null;
    }

    /**
     * Returns the first column of the first row. A COUNT query always yields a row, but the plain
     * SELECT used for the poll needs a matching row, or getInt fails on the empty cursor.
     */
    private int count(String sql, String... args) {
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    /**
     * Every attendee built here has id 12, so two calls collide. The company column stays fixed,
     * while company_search and dynamic field 5 in the JSON carry the given value.
     */
    private Attendee attendee(String name, String companyField) {
        Attendee attendee = new Attendee();
        attendee.setId(12);
        attendee.setName(name);
        attendee.setCompany("Old Co");
        attendee.setName_search(name);
        attendee.setCompany_search(companyField);
        attendee.setFields("[{\"id\":5,\"value\":\"" + companyField + "\"}]");
        attendee.setSubroles("[3]");
        return attendee;
    }

    @Test
    public void attendeeIsReplacedOnSameIdAndEmptyWhenMissing() {
        // Maps dynamic field 5 to the company ref before any insert, so field 5 of a stored
        // attendee is read as its company.
        Join company = new Join();
        company.setId(5);
        company.setRef("company");
        ArrayList<Join> fields = new ArrayList<>();
        fields.add(company);
        PreferencesNorralix.setDynamicFields(fields, context);
        AttendeeDAOImplem dao = DAOFactory.createAttendeeDAO();

        dao.dynamicInsert(attendee("Ana", "Acme"), db, context);
        // The second insert with the same id replaces the first: one row remains, holding the
        // second call's values.
        dao.dynamicInsert(attendee("Anna", "Globex"), db, context);

        assertEquals(1, count("SELECT COUNT(*) FROM Attendee WHERE id = ?", "12"));
        Attendee stored = dao.selectAttendee(db, 12);
        assertEquals(12, stored.getId());
        assertEquals("Anna", stored.getName(context));
        assertEquals("Globex", stored.getCompany_search());
        // the dynamic field, read back from the stored JSON, wins over the company column
        assertEquals("Globex", stored.getCompany(context));
        assertEquals(3, (int) stored.getSubrolesArray().get(0));

        // An id with no row yields an empty attendee with id 0, not null.
        assertEquals(0, dao.selectAttendee(db, 99).getId());
    }

    @Test
    public void meetmapAndRoleAreEmptyWhenNothingIsStored() {
        MeetmapDAOImplem meetmapDAO = DAOFactory.createMeetmapDAO();
        // A missing meetmap comes back with id 0 and an empty logo string.
        Meetmap none = meetmapDAO.selectMeetmapById(db, 7);
        assertEquals(0, none.getId());
        assertEquals("", none.getLogo());

        Meetmap meetmap = new Meetmap();
        meetmap.setId(7);
        meetmap.setLogo("logo.png");
        meetmap.setJoin_mode(1);
        meetmap.setDynamic_join(1);
        meetmap.setUrlInstagram("ig");
        meetmap.setPermsYoutube(1);
        meetmap.setDateStart("2018-05-01");
        meetmapDAO.insert(meetmap, db);
        Meetmap stored = meetmapDAO.selectMeetmapById(db, 7);
        assertEquals("logo.png", stored.getLogo());
        assertEquals(1, stored.getJoin_mode());
        assertEquals(1, stored.getDynamic_join());
        assertEquals("ig", stored.getUrlInstagram());
        assertEquals(1, stored.getPermsYoutube());
        assertEquals("2018-05-01", stored.getDateStart());

        RolesDAOImplem rolesDAO = DAOFactory.createRolesDAO();
        // A missing role comes back with a null colour, whereas the meetmap above gave an empty
        // string, so the two DAOs differ in their empty values.
        assertNull(rolesDAO.selectRole(db, 4).getColor());
        Roles role = new Roles();
        role.setId(4);
        role.setName("Speaker");
        role.setColor("#ff0000");
        rolesDAO.insert(role, db);
        assertEquals("#ff0000", rolesDAO.selectRole(db, 4).getColor());
    }

    @Test
    public void openingABoardResetsOnlyItsUnreadCount() {
        BoardsDAOImplem dao = DAOFactory.createBoardsDAOImplem();
        for (int id = 1; id <= 2; id++) {
            Board board = new Board();
            board.setId(id);
            board.setName("Board " + id);
            // Unread counts are id + 2, so board 1 holds 3 and board 2 holds 4. After setReaded on
            // board 1, the expected counts are 0 and 4.
            board.setReaded(id + 2);
            dao.insert(board, db);
        }

        dao.setReaded(db, 1);

        assertEquals(0, dao.selectBoard(db, 1).getReaded());
        assertEquals("Board 1", dao.selectBoard(db, 1).getName());
        assertEquals(4, dao.selectBoard(db, 2).getReaded());
        // Resetting the count keeps board 1's name and neither adds nor removes rows.
        assertEquals(2, dao.select(db).size());
    }

    private MessageBoard message(int id, int replyOf, String date) {
        MessageBoard message = new MessageBoard();
        message.setId(id);
        message.setId_board(1);
        message.setReply_of(replyOf);
        message.setDate(date);
        message.setMessage("m" + id);
        return message;
    }

    @Test
    public void repliesOfAMessageAndTheirLikesAreKept() {
        BoardsMessagesDAOImplem dao = DAOFactory.createBoardsMessagesDAOImplem();
        MessageBoard parent = message(10, 0, "2018-03-05 08:00:00");
        dao.insert(parent, db);
        dao.insert(message(11, 10, "2018-03-05 10:00:00"), db);
        dao.insert(message(12, 10, "2018-03-05 09:00:00"), db);
        // Message 13 replies to another parent, so only 11 and 12 belong to message 10.
        dao.insert(message(13, 99, "2018-03-05 09:30:00"), db);

        ArrayList<MessageBoard> replies = dao.selectReplies(db, parent);
        assertEquals(2, replies.size());
        // Replies come back in ascending date order: 12 at 09:00 before 11 at 10:00, whatever the
        // insert order.
        assertEquals(12, replies.get(0).getId());
        assertEquals(11, replies.get(1).getId());

        MessageBoard liked = replies.get(1);
        dao.likeMessage(db, liked.getId(), 1);
        liked.setTimes_liked(4);
        // likeMessage sets the liked flag on 11, and totalMessagesLiked stores the count held by
        // the object, 4 here. Reply 12 keeps zero for both.
        dao.totalMessagesLiked(db, liked);

        replies = dao.selectReplies(db, parent);
        assertEquals(1, replies.get(1).getLiked());
        assertEquals(4, replies.get(1).getTimes_liked());
        assertEquals(0, replies.get(0).getLiked());
        assertEquals(0, replies.get(0).getTimes_liked());
    }

    @Test
    public void aPollKeepsOneVoteRowAndItsUpdates() {
        PollsNotSendDAOImplem notSendDAO = DAOFactory.createPollsNotSendDAOImplem();
        PollNotSend vote = new PollNotSend();
        vote.setPoll(3);
        vote.setAnswer(8);
        vote.setSend(0);
        notSendDAO.insert(vote, db);
        vote.setSend(1);
        // Inserting a vote again for the same poll replaces its row, so one row remains and it
        // holds the later send flag of 1.
        notSendDAO.insert(vote, db);

        assertEquals(1, count("SELECT COUNT(*) FROM pollNotSend WHERE poll = ?", "3"));
        assertEquals(1, count("SELECT send FROM pollNotSend WHERE poll = ?", "3"));

        PollsDAOImplem pollsDAO = DAOFactory.createPollsDAOImplem();
        assertEquals(0, pollsDAO.selectPoll(db, 3).getId());
        ContentValues row = new ContentValues();
        row.put("id", 3);
        row.put("question", "Best talk?");
        row.put("votes", 4);
        // The poll row is written with raw SQL, because this test uses the DAO only to select and
        // update. Before the row exists, selectPoll returns id 0.
        db.getWritableDatabase().insert("poll", null, row);

        Poll poll = pollsDAO.selectPoll(db, 3);
        assertEquals("Best talk?", poll.getQuestion());
        poll.setMy_vote(8);
        poll.setTotal_votes(5);
        // updatePoll stores the vote and the new total, and both read back as set.
        pollsDAO.updatePoll(poll, db);
        Poll stored = pollsDAO.selectPoll(db, 3);
        assertEquals(8, stored.getMy_vote());
        assertEquals(5, stored.getTotal_votes());
    }

    @Test
    public void updateStateChangesTheSessionOfTheCurrentEvent() {
        SessionsDAOImplem dao = DAOFactory.createSessionsDAOImplem();
        dao.insert(new Session(7, 0), db);
        dao.insert(new Session(8, 0), db);

        // updateState sets state 1 only on the session of the current event, 7. Session 8 keeps 0,
        // a missing session comes back with event 0, and no row is added.
        dao.updateState(db, context, 1);

        assertEquals(1, dao.selectSession(db, 7).getState());
        assertEquals(0, dao.selectSession(db, 8).getState());
        assertEquals(0, dao.selectSession(db, 9).getEvent());
        assertEquals(2, dao.select(db).size());
    }
}
