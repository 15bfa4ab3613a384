/*
 * Shows one board message with its author, date and like state, lists the replies to it, and lets
 * the user post a reply or toggle likes on replies. onCreate reads the message and board from the
 * intent, fills the header from the local attendee table, and builds the reply adapter over
 * messageBoardsFinal. It then starts getRepliesTask to load the replies from the local database
 * off the main thread. Posting and liking are form POSTs sent through the shared Volley queue. On
 * a success response the change is written to the local database and applied to
 * messageBoardsFinal, and then the adapter is notified.
 */
package com.norralix.leti2018.boards;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.norralix.leti2018.DetailAttendeeActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.ParseLocalTime;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.BoardsMessagesDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Board;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardReplyActivity extends AppCompatActivity {
    /**
     * Board id taken from the opened message; it is sent as "board" with each new reply and stored
     * on the reply the server returns.
     */
    private int idBoard;
    private AttendeeDAOImplem attendeeDAOImplem;
    private BoardsMessagesDAOImplem boardsMessagesDAOImplem;
    private EditText textBoard;
    private Attendee att;
    private ImageView sendMessageBoardId,imageViewClear;
    private SpinKitView spinKitViewMessages;
    private ConstraintLayout layoutSendMessage;
    private Board board;
    private ImageView uploadImage,attendeeBoard,liked;
    private TextView comment,dateAttendee,nameAttendee,companyAttendee,times_liked;
    private EventDatabase eventDatabase;
    private BoardMessageReplyAdapter adapter;
    private DAOFactory daoFactory;
    /**
     * Backs the reply adapter by reference. getRepliesTask replaces its contents and a successful
     * post appends to it, both on the main thread, each followed by notifyDataSetChanged.
     */
    private ArrayList<MessageBoard> messageBoardsFinal = new ArrayList<>();
    /**
     * Every POST from this screen goes to this endpoint; the "action" parameter selects the
     * operation.
     */
    private String REGISTER_URL = "https://app.example/api/index.php";
    /**
     * Session token, read once in onCreate and sent with every request.
     */
    private String tokenShared;
    private RecyclerView recyclerReply;
    private MessageBoard messageBoard;
    /**
     * Like and unlike action names; which one is sent depends on the message's current liked flag.
     */
    private String action_like = "board_set_message_like";
    private String action_unlike = "board_unset_message_like";
    /**
     * Id of the message a new post replies to: the opened message's id, so every post from this
     * screen replies to it.
     */
    private int reply_of_message = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_reply);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.reply_title);
        }

        // Both extras must be present, because messageBoard and board are dereferenced below with
        // no null check.
        messageBoard = (MessageBoard) getIntent().getSerializableExtra("objectMessage");
        board = (Board) getIntent().getSerializableExtra("board");
        tokenShared = PreferencesNorralix.getToken(this.getApplicationContext());
        idBoard = messageBoard.getId_board();
        reply_of_message = messageBoard.getId();
        daoFactory = new DAOFactory();
        eventDatabase = EventDatabase.getInstance(this);


        attendeeDAOImplem = daoFactory.createAttendeeDAO();
        boardsMessagesDAOImplem = daoFactory.createBoardsMessagesDAOImplem();
        layoutSendMessage = findViewById(R.id.layout_chatbar_Reply);
        comment = findViewById(R.id.feed_comment_reply2);
        dateAttendee = findViewById(R.id.feed_time_reply2);
        nameAttendee = findViewById(R.id.feed_name_reply2);
        companyAttendee = findViewById(R.id.feed_company_reply2);
        attendeeBoard = findViewById(R.id.feed_photo_reply2);
        times_liked = findViewById(R.id.feed_number_likes_reply2);
        liked = findViewById(R.id.feed_like_reply2);
        uploadImage = findViewById(R.id.feed_upload_image_reply2);
        imageViewClear = findViewById(R.id.clear_reply_message_board_Reply);
        sendMessageBoardId = findViewById(R.id.idMessagesBoardsReply);
        textBoard = findViewById(R.id.sendMessageBoardReply);
        spinKitViewMessages = findViewById(R.id.spinMessagesBoardsReply);




        // The header author is looked up in the local database by the message's user id, and the
        // header fields below read from that attendee.
        att = attendeeDAOImplem.selectAttendee(eventDatabase, messageBoard.getUser());

        comment.setText(messageBoard.getMessage());
        // The label reads "MMM, dd · HH:mm": parseDate gives the month abbreviation and day plus "
        // · ", and parseDateTimes appends the time, so a time part of 14:30:00 ends the label with
        // "14:30".
        try {
            dateAttendee.setText(parseDate(ParseLocalTime.parseDateTime(messageBoard.getDate()))
                    + parseDateTimes(ParseLocalTime.parseDateTime(messageBoard.getDate())));

        } catch (ParseException e) {
            // If the date cannot be parsed the label is left empty instead of showing raw text.
            dateAttendee.setText("");
            e.printStackTrace();
        }
        nameAttendee.setText(att.getName(getApplicationContext())+" "+att.getLastName(getApplicationContext()));
        companyAttendee.setText(att.getCompany(getApplicationContext()));
        // A null image path leaves the photo view as inflated; an empty path shows the default
        // avatar.
        if (att.getImg(this.getApplicationContext()) != null) {
            if (!att.getImg(this.getApplicationContext()).equals("")) {
                Picasso.with(this.getApplicationContext()).load(att.getImg(this.getApplicationContext()))
                        .into(attendeeBoard);
            } else {
                attendeeBoard.setImageDrawable(getResources().getDrawable(R.mipmap.ic_flat_avatar));
            }
        }
        if(messageBoard.getTimes_liked() == 0) {
            times_liked.setText("0");
        }else{
            times_liked.setText(""+messageBoard.getTimes_liked());

        }
        // A liked flag of 0 means the current user has not liked the message, shown as an outline
        // heart; any other value shows the filled icon.
        if(messageBoard.getLiked() == 0) {
            liked.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));

        }else{
            liked.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_board));

        }

        recyclerReply = (RecyclerView) findViewById(R.id.feed_reply_messages);
        // The adapter gets the same list instance, so later changes to messageBoardsFinal appear
        // once it is notified.
        adapter = new BoardMessageReplyAdapter(getApplicationContext(),messageBoardsFinal,new BoardMessageReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBoard messageBoard) {
                Attendee attendee = new DAOFactory()
                        .createAttendeeDAO()
                        .selectAttendee(eventDatabase, messageBoard.getUser());
                // A reply's author profile opens only if the attendee is found with a nonzero id;
                // DetailAttendeeActivity receives a one-element list, index 0 and single=1.
                if(attendee.getId() != 0){
                    ArrayList<Attendee> att  = new ArrayList<>();
                    att.clear();
                    att.add(attendee);
                    Intent v = new Intent(getApplicationContext(), DetailAttendeeActivity.class);
                    Bundle b = new Bundle();
                    v.putExtra("indexAttendee", 0);
                    v.putExtra("listaAttendees", att);
                    v.putExtra("single", 1);
                    v.putExtras(b);
                    startActivity(v);
                }
            }

            @Override
            public void likeMessage(MessageBoard messageBoard) {
                    // The action is chosen from the flag as it is now. The flag itself changes
                    // only after the server confirms, in parseJSONlikeMessageBoard.
                    if(messageBoard.getLiked() == 0) {
                        likeMessageBoard(action_like,messageBoard);
                    }else{
                        likeMessageBoard(action_unlike,messageBoard);
                    }

            }
        },attendeeDAOImplem,eventDatabase);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerReply.setLayoutManager(layoutManager);
        recyclerReply.setAdapter(adapter);
        recyclerReply.setNestedScrollingEnabled(false);
        // The composer is hidden when the board has chat disabled (flag 1).
        if(board.getUnableChat()==1){
            layoutSendMessage.setVisibility(View.GONE);
        }else{
            layoutSendMessage.setVisibility(View.VISIBLE);
        }
        // The board's users are comma-separated ids matched as whole tokens against the current
        // user's id; with "3,7,12", id "7" matches but "70" does not. If nothing matches, the
        // composer is hidden even when chat is enabled.
        String[] users = board.getUsers().split(",");
        int userEnable = 0;
        for (String userId : users) {
            if(userId.equals(PreferencesNorralix.getId(this))){
                userEnable=1;
            }
        }
        if(userEnable==0){
            layoutSendMessage.setVisibility(View.GONE);

        }

        // Replies are loaded only after the adapter is attached, so onPostExecute always has an
        // adapter to notify.
        new getRepliesTask().execute();


    }

    /**
     * Blank or whitespace-only input is ignored. Otherwise the send button is swapped for the
     * spinner until the request completes.
     */
    public void sendMessageBoardReply(View v){
        if(!textBoard.getText().toString().trim().equals("")) {
            sendMessageBoardId.setVisibility(View.INVISIBLE);
            spinKitViewMessages.setVisibility(View.VISIBLE);
            sendMessageChat();
        }

    }


    /**
     * Posts the reply as board_add_message with the trimmed text, and with reply_of set to the
     * opened message's id. Both callbacks restore the send button and spinner, so the composer
     * recovers after a parse failure or a network error; a network error also shows a no-internet
     * toast.
     */
    private void sendMessageChat() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            parseJSONsendMessageChat(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendMessageBoardId.setVisibility(View.VISIBLE);
                        spinKitViewMessages.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();
                        sendMessageBoardId.setVisibility(View.VISIBLE);
                        spinKitViewMessages.setVisibility(View.GONE);

                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "board_add_message");
                params.put("board", String.valueOf(idBoard));
                params.put("os", "android");
                params.put("message", textBoard.getText().toString().trim());
                params.put("reply_of",String.valueOf(reply_of_message));
                params.put("token", tokenShared);
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * The response carries error, error_name and result, and result is itself a JSON string that
     * is parsed again. Only error 0 changes anything: the reply is stored locally, appended to the
     * list and the input is cleared. Any other value leaves the typed text in place. A missing key
     * throws JSONException, which the caller catches and logs.
     */
    private void parseJSONsendMessageChat(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");
        String result = jsonObject.getString("result");
        if (error == 0) {
            JSONObject responseMessage = new JSONObject(result);
            MessageBoard messages = new MessageBoard();
            int id = responseMessage.getInt("id");
            int user = responseMessage.getInt("user");
            String message = responseMessage.getString("message");
            String date = responseMessage.getString("date");
            int reply_of = responseMessage.getInt("reply_of");
            int times_liked = responseMessage.getInt("times_liked");
            int liked = responseMessage.getInt("liked");

            messages.setId(id);
            messages.setUser(user);
            messages.setMessage(message);
            messages.setDate(date);
            // The board id comes from this activity, not from the response.
            messages.setId_board(idBoard);
            // The user's own reply is stored as already read.
            messages.setReaded(1);
            messages.setReply_of(reply_of);
            messages.setTimes_liked(times_liked);
            messages.setLiked(liked);

            boardsMessagesDAOImplem.insert(messages,eventDatabase);
            messageBoardsFinal.add(messages);
            textBoard.setText("");
            // reply_of_message holds the opened message's id, so this resets the clear icon and
            // the default hint whenever that id is nonzero.
            if(reply_of_message != 0){
                imageViewClear.setVisibility(View.GONE);
                textBoard.setHint(getResources().getString(R.string.board_send_hint));
            }
            adapter.notifyDataSetChanged();
            sendMessageBoardId.setVisibility(View.VISIBLE);
            spinKitViewMessages.setVisibility(View.GONE);

        }



    }
    /**
     * Reads the replies to the opened message from the local database on a background thread, then
     * swaps them into messageBoardsFinal on the main thread.
     */
    public class getRepliesTask extends AsyncTask<String, String, ArrayList<MessageBoard>> {

        @Override
        protected ArrayList<MessageBoard> doInBackground(String... strings) {
            ArrayList<MessageBoard> messages = boardsMessagesDAOImplem.selectReplies(eventDatabase,messageBoard);
            return messages;



        }

        @Override
        protected void onPostExecute(final ArrayList<MessageBoard> messages) {
            super.onPostExecute(messages);
            // If the activity is already finishing, the result is dropped and the list is not
            // touched.
            if(isFinishing()) return;
            messageBoardsFinal.clear();
            messageBoardsFinal.addAll(messages);
            adapter.notifyDataSetChanged();



        }
    }

    /**
     * Keeps the hours and minutes of the text after the first space, so "… 14:30:00" becomes
     * "14:30". Input without a space or a colon throws ArrayIndexOutOfBoundsException.
     */
    private String parseDateTimes(String date) {
        String dataFormated=date;
        String[] dataFormatedSplitted = dataFormated.split(" ");
        String dataFormatedFinal = dataFormatedSplitted[1];
        String[] dataFormatedFinalSplitted = dataFormatedFinal.split(":");
        String dataSplittedFinal = dataFormatedFinalSplitted[0]+":"+dataFormatedFinalSplitted[1];
        return dataSplittedFinal;
    }

    /**
     * Parses the leading "yyyy-MM-dd HH:mm:ss" text and re-formats it as the month abbreviation
     * and day in the default locale, with a trailing " · " separator. Text that does not match
     * throws ParseException.
     */
    @SuppressLint("SimpleDateFormat")
    private String parseDate(String date) throws ParseException {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = sd.parse(date);
        sd = new SimpleDateFormat("MMM, dd");
        return sd.format(da)+" · ";
    }
    /**
     * The action bar's up arrow simply finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Sends a like or unlike for one message id. On a network error nothing happens and the local
     * state is left as it was.
     */
    private void likeMessageBoard(final String action, final MessageBoard msg)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            parseJSONlikeMessageBoard(response,action,msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("message_id", String.valueOf(msg.getId()));
                params.put("token", tokenShared);
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * On error 0 the flag is flipped from msg's state at response time: 0 becomes liked=1 with the
     * count +1, anything else becomes liked=0 with the count -1.
     */
    private void parseJSONlikeMessageBoard(String response, String action, MessageBoard msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");
        if (error == 0) {
            if(msg.getLiked() == 0){
                clickLikeMsg(msg,1,1);
            }else{
                clickLikeMsg(msg,0,-1);
            }

        }
    }

    /**
     * newLiked is the new liked flag (1 or 0) and total_likes the count change (+1 or -1). The message is
     * searched among the top-level entries and one level of their nested replies, and every match
     * is written back to the database.
     */
    public void clickLikeMsg(MessageBoard msg, int newLiked, int total_likes) {
        // The liked flag is stored by id first. Matching entries then get their count adjusted and
        // saved; for example times_liked 4 with liked 0 becomes 5 with liked 1.
        boardsMessagesDAOImplem.likeMessage(eventDatabase,msg.getId(),newLiked);
        // When a top-level entry matches, its own nested replies are not searched; only the
        // replies of non-matching entries are.
        for (MessageBoard messageBoardFinal : messageBoardsFinal) {
            if(messageBoardFinal.getId() == msg.getId()){
                messageBoardFinal.setLiked(newLiked);
                messageBoardFinal.setTimes_liked(messageBoardFinal.getTimes_liked()+total_likes);
                boardsMessagesDAOImplem.totalMessagesLiked(eventDatabase,messageBoardFinal);
            }else {
                for (MessageBoard messageBoard : messageBoardFinal.getBoardsReply()) {
                    if(messageBoard.getId() == msg.getId()){
                        messageBoard.setLiked(newLiked);
                        messageBoard.setTimes_liked(messageBoard.getTimes_liked()+total_likes);
                        boardsMessagesDAOImplem.totalMessagesLiked(eventDatabase,messageBoard);
                    }
                }
            }
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Opens the header author's profile with the same extras as a reply tap, and does nothing when
     * that attendee's id is 0.
     */
    public void openAttendee(View view) {

        if(att.getId() != 0){
            ArrayList<Attendee> attendees  = new ArrayList<>();
            attendees.clear();
            attendees.add(att);
            Intent v = new Intent(getApplicationContext(), DetailAttendeeActivity.class);
            Bundle b = new Bundle();
            v.putExtra("indexAttendee", 0);
            v.putExtra("listaAttendees", attendees);
            v.putExtra("single", 1);
            v.putExtras(b);
            startActivity(v);
        }
    }
}
