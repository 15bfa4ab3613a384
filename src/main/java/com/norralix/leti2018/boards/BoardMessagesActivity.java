/*
 * Shows one board's messages as they are stored in the local database and keeps them in step with
 * the server. Each resume lists what is already stored, then asks the server for the board's
 * messages. Every server action goes through send(). Its callback restores the send button, and
 * parseJSON stores the answer and rebuilds the list with loadMessages(). The screen always shows
 * the stored rows, not the raw server answer.
 */
package com.norralix.leti2018.boards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.DetailAttendeeActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.BoardsMessagesDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Board;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.sqlite.EventDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A board's messages (started by MapBoardFragment with the extras "board", "idBoard", "name" and
 * "chatDisabled"): the top-level messages with their replies, likes, replies in BoardReplyActivity,
 * and a send bar for the board's users when its chat is not disabled.
 */
public class BoardMessagesActivity extends AppCompatActivity {

    private int idBoard;
    private Board board;
    private EventDatabase eventDatabase;
    private AttendeeDAOImplem attendeeDAOImplem;
    private BoardsMessagesDAOImplem boardsMessagesDAOImplem;
    /**
     * The adapter holds this one list. It is cleared and refilled in place and never replaced, so
     * the adapter keeps seeing the current contents.
     */
    private ArrayList<MessageBoard> messages = new ArrayList<>();
    private BoardMessageAdapter adapter;
    private EditText textBoard;
    /**
     * sendMessage and spinKitView swap while a request is out: the button is hidden and the
     * spinner is shown.
     */
    private View sendMessage, spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_messages);
        // Universal Image Loader must be initialised once before use. The check skips init when it
        // has already been done.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        board = (Board) getIntent().getSerializableExtra("board");
        // A missing idBoard extra gives 0, and a missing chatDisabled extra gives 0, which leaves
        // chat enabled.
        idBoard = getIntent().getIntExtra("idBoard", 0);
        int chatDisabled = getIntent().getIntExtra("chatDisabled", 0);
        setTitle(getIntent().getStringExtra("name"));
        eventDatabase = EventDatabase.getInstance(this);
        attendeeDAOImplem = DAOFactory.createAttendeeDAO();
        boardsMessagesDAOImplem = DAOFactory.createBoardsMessagesDAOImplem();
        textBoard = findViewById(R.id.sendMessageBoard);
        sendMessage = findViewById(R.id.idMessagesBoards);
        spinKitView = findViewById(R.id.spinMessagesBoards);

        adapter = new BoardMessageAdapter(this, chatDisabled, messages, new BoardMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBoard item) {
                DetailAttendeeActivity.open(BoardMessagesActivity.this, item.getUser());
            }

            @Override
            public void replyMessage(MessageBoard item) {
                seeReplies(item);
            }

            @Override
            public void likeMessage(MessageBoard item) {
                // The action follows the message's current liked value: 0 sends a like and any
                // other value sends an unlike. The message object goes along so parseJSON can
                // update its stored row.
                send(item.getLiked() == 0 ? "board_set_message_like" : "board_unset_message_like", item,
                        "message_id", String.valueOf(item.getId()));
            }

            @Override
            public void seeReplies(MessageBoard item) {
                startActivity(new Intent(getApplicationContext(), BoardReplyActivity.class)
                        .putExtra("objectMessage", item).putExtra("board", board));
            }
        }, attendeeDAOImplem, eventDatabase);
        RecyclerView recyclerView = findViewById(R.id.recycler_board_messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // As BoardReplyActivity decides for replies: only the board's users post, and only while
        // its chat is not disabled.
        boolean user = Arrays.asList(board.getUsers().split(",")).contains(PreferencesNorralix.getId(this));
        findViewById(R.id.layout_chatbar_board).setVisibility(chatDisabled == 0 && user ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored messages show at once, and the server answer then refreshes them. Returning from
        // BoardReplyActivity runs this refresh as well.
        loadMessages();
        send("board_get_messages", null, "board", String.valueOf(idBoard));
    }

    /** Sends a new top-level message; blank text sends nothing. */
    public void sendMessageBoard(View v) {
        if (!textBoard.getText().toString().trim().isEmpty()) {
            // The button comes back and the spinner hides whether the request succeeds or fails.
            sendMessage.setVisibility(View.INVISIBLE);
            spinKitView.setVisibility(View.VISIBLE);
            // reply_of "0" sends this as a top-level message rather than as a reply.
            send("board_add_message", null, "board", String.valueOf(idBoard),
                    "message", textBoard.getText().toString().trim(), "reply_of", "0", "os", "android");
        }
    }

    private void loadMessages() {
        messages.clear();
        messages.addAll(boardsMessagesDAOImplem.selectMessages(eventDatabase, idBoard));
        adapter.notifyDataSetChanged();
    }

    /** Sends the action with the fields given; msg is the message liked or unliked. */
    private void send(final String action, final MessageBoard msg, String... keysAndValues) {
        // The callback ignores requestType and uses the captured action, which EventActionAPI also
        // sends as the tag.
        new EventActionAPI(new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) throws JSONException {
                // The button comes back before parsing, so the send bar is usable again even when
                // the server reports an error or the answer does not parse.
                sendMessage.setVisibility(View.VISIBLE);
                spinKitView.setVisibility(View.GONE);
                parseJSON(action, response, msg);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                sendMessage.setVisibility(View.VISIBLE);
                spinKitView.setVisibility(View.GONE);
            }
        }, this).post(action, keysAndValues);
    }

    private void parseJSON(String action, String response, MessageBoard msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // A non-zero error shows the server's error_name and stores nothing. The list is not
        // reloaded.
        if (jsonObject.getInt("error") != 0) {
            Toast.makeText(this, jsonObject.getString("error_name"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (action.equals("board_get_messages")) {
            JSONArray results = jsonObject.getJSONArray("results");
            // If a field is missing, parseMessage throws. Rows inserted before that point stay
            // stored, loadMessages is skipped, and EventActionAPI only prints the exception.
            for (int i = 0; i < results.length(); i++) {
                boardsMessagesDAOImplem.insert(parseMessage(results.getJSONObject(i)), eventDatabase);
            }
        } else if (action.equals("board_add_message")) {
            boardsMessagesDAOImplem.insert(parseMessage(jsonObject.getJSONObject("result")), eventDatabase);
            // The field is cleared only after the server confirms, so a failed send keeps the
            // typed text.
            textBoard.setText("");
        } else {
            // Any other action is a like or an unlike. Both writes read msg's old liked value.
            // With times_liked 4 and liked 0, the row becomes liked 1 with count 5; with liked 1
            // it becomes liked 0 with count 3. msg's own liked field is not changed here, but
            // loadMessages rebuilds the list from the database.
            boardsMessagesDAOImplem.likeMessage(eventDatabase, msg.getId(), msg.getLiked() == 0 ? 1 : 0);
            msg.setTimes_liked(msg.getTimes_liked() + (msg.getLiked() == 0 ? 1 : -1));
            boardsMessagesDAOImplem.totalMessagesLiked(eventDatabase, msg);
        }
        loadMessages();
    }

    private MessageBoard parseMessage(JSONObject object) throws JSONException {
        MessageBoard message = new MessageBoard();
        message.setId(object.getInt("id"));
        // The board id comes from this screen, not from the server's answer.
        message.setId_board(idBoard);
        message.setUser(object.getInt("user"));
        message.setMessage(object.getString("message"));
        message.setDate(object.getString("date"));
        message.setReply_of(object.getInt("reply_of"));
        message.setTimes_liked(object.getInt("times_liked"));
        message.setLiked(object.getInt("liked"));
        return message;
    }
}
