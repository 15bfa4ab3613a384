/*
 * Shows one poll's question and answers, loaded from the local database by the id passed in the
 * launching intent, and lets the user pick an answer and send it as a vote. Tapping an answer
 * selects it and shows the send control unless it is the answer already voted. Sending stores a
 * pending vote record, posts it to the server and at once applies the vote to the local counts and
 * the stored poll. While the screen is in the foreground, a handler reloads the poll from the
 * server every 12 seconds, replacing the cached answers but keeping the locally known vote. These
 * paths share answer_selected, id_poll_voted, poll and the answer list the adapter displays.
 */
package com.norralix.leti2018;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norralix.leti2018.adapter.PollAnswersAdapter;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.PollsDAOImplem;
import com.norralix.leti2018.dao.PollsNotSendDAOImplem;
import com.norralix.leti2018.model.Poll;
import com.norralix.leti2018.model.PollAnswer;
import com.norralix.leti2018.model.PollNotSend;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPollActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayout sendPoll;
    private TextView title_poll;

    private LinearLayoutManager linearLayoutManager;
    private PollAnswersAdapter pollAnswersAdapter;

    private PollsDAOImplem pollsDAOImplem;
    private PollsNotSendDAOImplem pollsNotSendDAOImplem;
    private DAOFactory daoFactory;
    private EventDatabase eventDatabase;

    /**
     * The list instance handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current answers.
     */
    private ArrayList<PollAnswer> pollAnswerArrayList;

    /**
     * answer_selected is the id of the answer tapped on this screen, 0 until one is tapped;
     * id_poll_voted is the id of the answer the user's vote counts for, 0 when no vote is known.
     */
    private int answer_selected = 0, id_poll_voted;
    /**
     * Taken from the intent extra "id", falling back to 0 when the extra is absent.
     */
    private int id_poll = 0;
    private Poll poll;

    /**
     * Created with the activity on the main thread, so the refresh runnable and the adapter
     * updates it triggers run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            // A null token removes every pending callback, which stops the repeating refresh while
            // the screen is paused.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first refresh comes 12000 ms after resuming, not at once; the runnable reposts
        // itself, so it repeats until onPause removes it.
        handler.postDelayed(new Runnable() {
            public void run() {
                getPoll();
                handler.postDelayed(this, 12000);
            }
        }, 12000);  //the time is in miliseconds
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_poll);

        eventDatabase = EventDatabase.getInstance(this);
        daoFactory = new DAOFactory();
        pollsDAOImplem = daoFactory.createPollsDAOImplem();
        pollsNotSendDAOImplem = daoFactory.createPollsNotSendDAOImplem();
        pollAnswerArrayList = new ArrayList<PollAnswer>();

        id_poll = getIntent().getIntExtra("id", 0);
        poll = pollsDAOImplem.selectPoll(eventDatabase, id_poll);

        // Copies the cached answers into the list the adapter will show.
        pollAnswerArrayList.addAll(poll.getAnswersArrayList());

        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Marks the answer whose id matches the stored vote and remembers that id; if no answer
        // matches, id_poll_voted stays 0.
        for (PollAnswer pollAnswer : pollAnswerArrayList) {
            if (pollAnswer.getId() == poll.getMy_vote()) {
                pollAnswer.setVoted(1);
                id_poll_voted = pollAnswer.getId();
            }
        }

        title_poll = (TextView) findViewById(R.id.send_poll_title);
        sendPoll = (LinearLayout) findViewById(R.id.send_poll_answer);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_poll_answers);

        linearLayoutManager = new LinearLayoutManager(this);

        pollAnswersAdapter = new PollAnswersAdapter(this, poll, id_poll_voted, pollAnswerArrayList, new PollAnswersAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(PollAnswer pollAnswer) {

                // Taps on a closed poll change nothing.
                if (poll.getClosed() == 1) {
                    return;
                }
                answer_selected = pollAnswer.getId();
                // Exactly one answer ends up selected: the tapped one.
                for (PollAnswer pollAnswer1 : pollAnswerArrayList) {
                    if (pollAnswer1.getId() == pollAnswer.getId()) {
                        pollAnswer1.setSelected(1);
                    } else {
                        pollAnswer1.setSelected(0);
                    }
                }
                pollAnswersAdapter.notifyDataSetChanged();
                // The send control is hidden when the tapped answer is the one already voted, so
                // only a different answer can be sent.
                if (pollAnswer.getId() == id_poll_voted) {
                    sendPoll.setVisibility(View.GONE);
                } else {
                    sendPoll.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(pollAnswersAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        pollAnswersAdapter.notifyDataSetChanged();

        title_poll.setText(poll.getQuestion());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only a closed poll inflates menu_poll; an open poll shows no extra menu items.
        if (poll.getClosed() == 1) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_poll, menu);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendPoll(View v) {

        if (poll.getClosed() == 1) {
            return;
        }

        // The vote is stored with send 0 before the request goes out, so it is kept locally even
        // if the request fails; parseJSONvotePoll inserts it again with send 1 when the server
        // reports success.
        PollNotSend pollNotSend = new PollNotSend();
        pollNotSend.setPoll(id_poll);
        pollNotSend.setAnswer(answer_selected);
        pollNotSend.setSend(0);
        pollsNotSendDAOImplem.insert(pollNotSend, eventDatabase);
        votePoll(pollNotSend);

        // Runs without waiting for the server reply, so the new vote shows on screen and in the
        // database at once.
        updatePoll();
    }

    private void votePoll(final PollNotSend pollNotSend) {
        // Posts form fields for action poll_vote with the event id and token from preferences; the
        // error listener is empty, so a failed request leaves the stored record with send 0.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("uuuuuuuuuuuuuu", ""+response);
                            parseJSONvotePoll(response, pollNotSend);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "poll_vote");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("poll", String.valueOf(poll.getId()));
                params.put("answer", String.valueOf(answer_selected));
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * getInt and getString throw JSONException when a key is missing, which the response listener
     * catches and logs; only error 0 marks the record as sent.
     */
    private void parseJSONvotePoll(String response, PollNotSend pollNotSend) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        if (error == 0) {
            pollNotSend.setSend(1);
            pollsNotSendDAOImplem.insert(pollNotSend, eventDatabase);
        }
    }


    /**
     * Moves the user's vote locally. Example: answer 5 has 3 votes and holds the vote, answer 7
     * has 1; selecting 7 leaves 5 with 2 and 7 with 2, and the total stays the same. On a first
     * vote (id_poll_voted 0), only 7 gains one and the total grows by one.
     */
    public void updatePoll() {
        Gson gson = new Gson();
        for (PollAnswer pollAnswer : pollAnswerArrayList) {
            // Flags are reset on every answer so that afterwards only the newly voted answer
            // carries voted 1 and none stays selected.
            pollAnswer.setSelected(0);
            pollAnswer.setVoted(0);

            if (pollAnswer.getId() == id_poll_voted) {
                pollAnswer.setVotes(pollAnswer.getVotes() - 1);
                // Clamped so that removing a vote never leaves a negative count.
                if (pollAnswer.getVotes() < 0) {
                    pollAnswer.setVotes(0);
                }
            }

            if (pollAnswer.getId() == answer_selected) {
                pollAnswer.setVotes(pollAnswer.getVotes() + 1);
                pollAnswer.setVoted(1);
            }
        }
        // The total grows only on a first vote, because switching answers just moves one vote
        // between answers.
        if(id_poll_voted == 0) {
            poll.setTotal_votes(poll.getTotal_votes() + 1);
        }
        poll.setMy_vote(answer_selected);
        id_poll_voted = answer_selected;

        // Answers are kept in the poll as a JSON string, serialised from the updated list so the
        // database copy matches the screen.
        poll.setAnswers(gson.toJson(pollAnswerArrayList));

        pollsDAOImplem.updatePoll(poll, eventDatabase);
        pollAnswersAdapter.updatePoll(poll);
        pollAnswersAdapter.updateOptionVoted(answer_selected);
        sendPoll.setVisibility(View.GONE);
        pollAnswersAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the current state of this poll with action poll_get and the same event and token
     * fields as a vote.
     */
    private void getPoll() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("uuuuuuuuuuuuuuuu", ""+response);
                        try {
                            parseJSONgetPoll(response);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "poll_get");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("poll", String.valueOf(id_poll));
                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the poll from the server's result object and replaces both the cached copy and the
     * displayed answers. Any missing key throws JSONException before anything is stored.
     */
    private void parseJSONgetPoll(String response) throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        if (error == 0) {
            JSONObject result = jsonObject.getJSONObject("result");

            Poll poll = new Poll();
            int id_ = result.getInt("id");
            String question_ = result.getString("question");
            int screen_ = result.getInt("screen");
            int results_ = result.getInt("results");
            int closed_ = result.getInt("closed");
            int state_ = result.getInt("state");
            int play_ = result.getInt("play");
            int total_votes_ = result.getInt("total_votes");
            int my_vote_ = result.getInt("my_vote");
            ArrayList<PollAnswer> pollAnswerList = new ArrayList<PollAnswer>();

            JSONArray answers = result.getJSONArray("answers");

            for (int j = 0; j < answers.length(); j++) {
                JSONObject answer = answers.getJSONObject(j);
                PollAnswer pollAnswer = new PollAnswer();
                int id = answer.getInt("id");
                String answer2 = answer.getString("answer");
                int votes = answer.getInt("votes");
                pollAnswer.setId(id);
                pollAnswer.setAnswer(answer2);
                pollAnswer.setVotes(votes);
                pollAnswerList.add(pollAnswer);
            }

            // The stored JSON holds the answers as parsed, before the voted and selected flags are
            // applied below.
            poll.setAnswers(gson.toJson(pollAnswerList));
            poll.setId(id_);
            poll.setQuestion(question_);
            poll.setScreen(screen_);
            poll.setResults(results_);
            poll.setClosed(closed_);
            poll.setState(state_);
            poll.setPlay(play_);
            poll.setTotal_votes(total_votes_);
            poll.setMy_vote(my_vote_);
            // Overrides the server's my_vote with the locally known vote, so a vote not yet
            // confirmed by the server is not lost on refresh; with none known, the server's stays.
            if (id_poll_voted != 0) {
                poll.setMy_vote(id_poll_voted);
            }

            pollsDAOImplem.updatePoll(poll, eventDatabase);
            // Refilling the same list keeps the adapter's reference valid.
            pollAnswerArrayList.clear();
            pollAnswerArrayList.addAll(pollAnswerList);

            // Later taps and sends check the closed flag of this fresh poll.
            this.poll = poll;

            for (PollAnswer pollAnswer : pollAnswerArrayList) {
                if (pollAnswer.getId() == poll.getMy_vote()) {
                    pollAnswer.setVoted(1);
                    id_poll_voted = pollAnswer.getId();
                }
                // A selection made before the refresh carries over to the new answer objects.
                if (pollAnswer.getId() == answer_selected) {
                    pollAnswer.setSelected(1);
                }
            }

            pollAnswersAdapter.updatePoll(poll);
            pollAnswersAdapter.updateOptionVoted(id_poll_voted);

            pollAnswersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs parseJSONgetPoll on a background thread, then pushes the poll and vote into the adapter
     * after it finishes.
     */
    private class parsePoll extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                parseJSONgetPoll(strings[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Adapter updates are skipped once the activity is finishing.
            if (DetailPollActivity.this.isFinishing()) return;

            pollAnswersAdapter.updatePoll(poll);
            pollAnswersAdapter.updateOptionVoted(id_poll_voted);

            pollAnswersAdapter.notifyDataSetChanged();
        }
    }
}
