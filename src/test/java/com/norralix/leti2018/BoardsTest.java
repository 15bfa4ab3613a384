/*
 * Drives the boards screens in Robolectric against the stub server, then checks both what is drawn
 * and what the server recorded in its state JSON. Each test gets a fresh logged-in Session from
 * setUp, which tearDown stops. Screens are opened by tapping rows, and the started Intent is built
 * into the next activity. Because answers arrive asynchronously, the tests poll with Wait.until.
 * The helpers find a view by its text, climb from it to its list row, and read messages out of the
 * server state.
 */
package com.norralix.leti2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norralix.leti2018.boards.BoardDetailActivity;
import com.norralix.leti2018.boards.BoardMessagesActivity;
import com.norralix.leti2018.boards.BoardReplyActivity;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boards section as Ana (a user of every seed board): the channel list and its badge, a board's
 * detail, its messages and a message's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    private Session session;
    private MapNorralixActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts as the same member. The empty-page test swaps this session for another
        // user's.
        session = Session.start("ana@leti.example", "ana123");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void channelListShowsBadgeRefreshesAndOpensABoard() throws Exception {
        main = session.open(R.id.nav_board);
        TextView badge = (TextView) main.findViewById(R.id.textViewBoard);
        // Unread: 4 messages of others in General, 1 in the lounge, 1 in Announcements.
        assertTrue(Wait.until(() -> "6".equals(badge.getText().toString()) && find(main, "Sponsors lounge") != null));
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // With unread messages present, the navigation icon must be this resource.
        assertEquals(R.mipmap.ic_menu_drawer_noti, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());

        // Another member posts; the list asks again after five seconds.
        Session.post(session.server, "action=board_add_message&token=dario-token&event=1&board=1&reply_of=0&message=Hello");
        // Moves the looper clock past the five-second refresh, so the timer fires without a real
        // wait; Wait.until then waits for the new answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Wait.until(() -> "7".equals(badge.getText().toString())));

        // The toolbar's button opens the drawer (it starts sliding in: Robolectric draws no frames).
        int[] drawerState = {-1};
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        // Clicks every ImageButton in the toolbar, and the navigation button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);

        row(find(main, "General")).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BoardMessagesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("idBoard", 0));
        assertEquals("General", opened.getStringExtra("name"));
        // Opening General clears its unread messages: the 4 seeded ones plus the 1 just posted. 7
        // − 5 leaves 2.
        assertEquals("2", badge.getText().toString());
        assertEquals(0, DAOFactory.createBoardsDAOImplem().selectBoard(EventDatabase.getInstance(session.context), 1).getReaded());
        // The visit is logged on the server asynchronously, so the test waits for an interaction
        // with user 1, page 13 and content 1 (the board's id).
        assertTrue(Wait.until(() -> {
            for (JsonElement visit : session.server.state().getAsJsonArray("interactions")) {
                JsonObject v = visit.getAsJsonObject();
                if (v.get("user").getAsInt() == 1 && v.get("page").getAsInt() == 13 && v.get("content").getAsInt() == 1) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void noBoardsShowsTheEmptyPage() throws Exception {
        // Ben is not a member of event 1, so no board is his to see.
        session.stop();
        session = Session.start("ben@leti.example", "ben123");
        main = session.open(R.id.nav_board);
        View empty = main.findViewById(R.id.no_boards);
        assertTrue(Wait.until(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view_board)).getAdapter().getItemCount());
        // With no boards, the badge is left empty instead of showing "0".
        assertEquals("", ((TextView) main.findViewById(R.id.textViewBoard)).getText().toString());
    }

    @Test
    public void boardDetailShowsPrivacyAllowedUsersAndRoles() throws Exception {
        main = session.open(R.id.nav_board);
        assertTrue(Wait.until(() -> find(main, "Sponsors lounge") != null));
        // The info icon inside the row opens the detail; a tap on the row itself would open the
        // messages.
        row(find(main, "Sponsors lounge")).findViewById(R.id.info_icon_board).performClick();
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("Sponsors lounge", QuizTest.text(detail, R.id.title_board_detail));
        assertEquals(detail.getString(R.string.detail_board_private1), QuizTest.text(detail, R.id.detail_board_title1));
        assertEquals(R.drawable.ic_board_private,
                shadowOf(((ImageView) detail.findViewById(R.id.detail_board_image)).getDrawable()).getCreatedFromResId());
        assertTrue(Wait.until(() -> find(detail, "Ana Ruiz") != null && find(detail, "Dario Vega") != null && find(detail, "Sponsor") != null));
        // A member of General who is not allowed on this private board must not be listed.
        assertNull(find(detail, "Carla Diaz"));

        row(find(detail, "Dario Vega")).performClick();
        Intent attendee = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), attendee.getComponent().getClassName());
        // The tapped attendee is passed as the first item of a serialized list; here it has id 4.
        assertEquals(4, ((ArrayList<Attendee>) attendee.getSerializableExtra("listaAttendees")).get(0).getId());
    }

    @Test
    public void messagesShowTwoRepliesPostAndOpenTheAuthor() throws Exception {
        BoardMessagesActivity messages = openBoard("General");
        assertTrue(Wait.until(() -> find(messages, "Welcome to the summit channel!") != null && find(messages, "See you at the Gold stand") != null));
        View welcome = row(find(messages, "Welcome to the summit channel!"));
        // Two of the three replies are previewed, with the link to the rest.
        assertNotNull(SectionsTest.find(welcome, "Glad to be here"));
        assertNull(SectionsTest.find(welcome, "Slides will be shared here"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.mes_see_more_replies).getVisibility());
        // The counter shows all 3 replies, while only two are previewed.
        assertEquals("3", ((TextView) welcome.findViewById(R.id.mes_number_answers)).getText().toString());
        // The author's name fills in later, after the attendee data arrives, so it is waited for.
        assertTrue(Wait.until(() -> "Carla Diaz".equals(((TextView) welcome.findViewById(R.id.mes_name)).getText().toString())));
        welcome.findViewById(R.id.mes_user_image).performClick();
        Intent attendee = shadowOf(messages).getNextStartedActivity();
        assertEquals(DetailAttendeeActivity.class.getName(), attendee.getComponent().getClassName());
        assertEquals(3, ((ArrayList<Attendee>) attendee.getSerializableExtra("listaAttendees")).get(0).getId());

        ((EditText) messages.findViewById(R.id.sendMessageBoard)).setText("  Lunch at one?  ");
        messages.findViewById(R.id.idMessagesBoards).performClick();
        assertTrue(Wait.until(() -> find(messages, "Lunch at one?") != null));
        JsonObject sent = lastMessage();
        assertEquals("Lunch at one?", sent.get("message").getAsString());
        assertEquals(1, sent.get("user").getAsInt());
        // reply_of 0 marks a top-level message, not a reply.
        assertEquals(0, sent.get("reply_of").getAsInt());
        assertEquals("", ((EditText) messages.findViewById(R.id.sendMessageBoard)).getText().toString());

    }

    @Test
    public void likeThenUnlikeLeavesTheCountWhereItWas() throws Exception {
        BoardMessagesActivity messages = openBoard("General");
        assertTrue(Wait.until(() -> find(messages, "Welcome to the summit channel!") != null));
        TextView likes = (TextView) row(find(messages, "Welcome to the summit channel!")).findViewById(R.id.mes_number_like);
        assertEquals("1", likes.getText().toString());

        row(find(messages, "Welcome to the summit channel!")).findViewById(R.id.mes_like).performClick();
        assertTrue(Wait.until(() -> "2".equals(likeCount(messages))));
        ImageView like = (ImageView) row(find(messages, "Welcome to the summit channel!")).findViewById(R.id.mes_like);
        assertEquals(R.drawable.ic_like_board, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The server now stores two likers: the earlier one and this user.
        assertEquals(2, message(1).getAsJsonArray("likes").size());

        row(find(messages, "Welcome to the summit channel!")).findViewById(R.id.mes_like).performClick();
        assertTrue(Wait.until(() -> "1".equals(likeCount(messages))));
        // Unliking removes only this user's id, so the liker with id 4 stays.
        assertEquals("[4]", message(1).getAsJsonArray("likes").toString());
    }

    @Test
    public void unknownAuthorIsShownAsDeleted() throws Exception {
        BoardMessagesActivity messages = openBoard("General");
        assertTrue(Wait.until(() -> find(messages, "Is there parking at the venue?") != null
                && SectionsTest.find(row(find(messages, "Is there parking at the venue?")), messages.getString(R.string.attendee_deleted)) != null));
        row(find(messages, "Is there parking at the venue?")).findViewById(R.id.mes_user_image).performClick();
        // The image of an unknown author opens nothing.
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void postingIsRefusedWhereTheUserMayNotPost() throws Exception {
        BoardMessagesActivity announcements = openBoard("Announcements");
        assertTrue(Wait.until(() -> find(announcements, "Doors open at 9:00") != null));
        // On a board where this user may not post, the whole chat bar is hidden.
        assertEquals(View.GONE, announcements.findViewById(R.id.layout_chatbar_board).getVisibility());
    }

    @Test
    public void repliesScreenListsLikesAndPostsReplies() throws Exception {
        BoardMessagesActivity messages = openBoard("General");
        assertTrue(Wait.until(() -> find(messages, "Welcome to the summit channel!") != null));
        row(find(messages, "Welcome to the summit channel!")).findViewById(R.id.mes_see_more_replies).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(1, ((MessageBoard) intent.getSerializableExtra("objectMessage")).getId());
        BoardReplyActivity replies = Robolectric.buildActivity(BoardReplyActivity.class, intent).setup().get();

        assertEquals("Welcome to the summit channel!", QuizTest.text(replies, R.id.feed_comment_reply2));
        assertEquals("Carla Diaz", QuizTest.text(replies, R.id.feed_name_reply2));
        assertTrue(Wait.until(() -> find(replies, "Glad to be here") != null && find(replies, "Slides will be shared here") != null));

        View glad = row(find(replies, "Glad to be here"));
        glad.findViewById(R.id.reply_like).performClick();
        assertTrue(Wait.until(() -> "1".equals(((TextView) row(find(replies, "Glad to be here")).findViewById(R.id.reply_number_like)).getText().toString())));
        // The like is stored under this user's id, 1.
        assertEquals("[1]", message(2).getAsJsonArray("likes").toString());

        // The id of the server's last message before the blank attempt, used to prove that nothing
        // new was stored.
        int before = lastMessage().get("id").getAsInt();
        EditText text = (EditText) replies.findViewById(R.id.sendMessageBoardReply);
        text.setText("   ");
        replies.findViewById(R.id.idMessagesBoardsReply).performClick();
        // A real pause and an idle give any request that was sent time to land. The last id must
        // not change, because whitespace-only text is not sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, lastMessage().get("id").getAsInt());

        text.setText("Thanks, Carla");
        replies.findViewById(R.id.idMessagesBoardsReply).performClick();
        // The box holds the text until the answer comes, so the reply's row shows once it is empty.
        assertTrue(Wait.until(() -> text.getText().length() == 0 && find(replies, "Thanks, Carla") != null));
        // reply_of is the id of the message whose replies screen this is.
        assertEquals(1, lastMessage().get("reply_of").getAsInt());
        // A second reply from the same screen answers the same message.
        text.setText("See you there");
        replies.findViewById(R.id.idMessagesBoardsReply).performClick();
        assertTrue(Wait.until(() -> text.getText().length() == 0 && find(replies, "See you there") != null));
        assertEquals(1, lastMessage().get("reply_of").getAsInt());
    }

    // ---- helpers

    /** Opens the boards section, taps the board of that name and shows the screen it starts. */
    private BoardMessagesActivity openBoard(String name) throws Exception {
        main = session.open(R.id.nav_board);
        assertTrue(Wait.until(() -> find(main, name) != null));
        row(find(main, name)).performClick();
        return Robolectric.buildActivity(BoardMessagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private JsonObject message(int id) {
        // Searches the first event's board_messages in the server state; returns null when no
        // message has that id.
        for (JsonElement m : session.server.state().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("board_messages")) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject lastMessage() {
        com.google.gson.JsonArray all = session.server.state().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("board_messages");
        // Relies on new messages being appended at the end of board_messages.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static String likeCount(Activity messages) {
        return ((TextView) row(find(messages, "Welcome to the summit channel!")).findViewById(R.id.mes_number_like)).getText().toString();
    }

    private static TextView find(Activity activity, String text) {
        // Searches the whole window tree, dialogs and toolbar included, for a TextView with that
        // exact text.
        return SectionsTest.find(activity.getWindow().getDecorView(), text);
    }

    /** The outermost list row holding the view. */
    private static View row(View view) {
        View row = view;
        // Climbs through every ancestor and keeps the last one whose parent is a RecyclerView. For
        // text in a reply preview, which is an inner list inside a message row, this gives the
        // outer message row. With no list above it, the view itself is returned.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) {
                row = v;
            }
        }
        return row;
    }
}
