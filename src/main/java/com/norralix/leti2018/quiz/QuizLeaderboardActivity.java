/*
 * Shows the scores for one quiz, received in the intent under "quiz". onCreate sets up an empty
 * list and adapter, then posts a request whose text is parsed on a background task. Each score is
 * kept only if its user id matches a stored attendee in the local database, and kept rows are
 * appended to the adapter's list on the main thread. Tapping a row looks the attendee up again and
 * opens their detail screen as a one-item list. Each network and task callback returns early once
 * the activity is finishing.
 */
package com.norralix.leti2018.quiz;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.CustomView.SimpleDividerItemDecoration;
import com.norralix.leti2018.DetailAttendeeActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.quiz.model.LeaderBoard;
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizLeaderboardActivity extends AppCompatActivity {
    private Quiz quiz;
    private ArrayList<LeaderBoard> leaderBoardArrayList;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    private LeaderboardAdapter leaderboardAdapter;

    private DAOFactory daoFactory;
    private EventDatabase eventDatabase;
    private AttendeeDAOImplem attendeeDAOImplem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_leaderboard);

        // The action bar takes its color from the value stored in preferences. The title is
        // blanked below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        if (getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("");

        // Must be present: getParams reads this quiz's id when the request body is built.
        quiz = (Quiz)getIntent().getSerializableExtra("quiz");

        eventDatabase = new EventDatabase(this);
        daoFactory = new DAOFactory();
        attendeeDAOImplem = daoFactory.createAttendeeDAO();

        progressBar = (ProgressBar)findViewById(R.id.progress_bar_quiz_leaderboards);
        linearLayoutManager = new LinearLayoutManager(this);
        leaderBoardArrayList = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view_quiz_leaderboard);
        leaderboardAdapter = new LeaderboardAdapter(leaderBoardArrayList, this, new LeaderboardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LeaderBoard leaderBoard) {
                // An attendee id of 0 is treated as "not in the local database". Shown rows
                // already passed that test during parsing, so normally the lookup finds the
                // attendee.
                Attendee attendee = attendeeDAOImplem.selectAttendee(eventDatabase, leaderBoard.getUser());
                if (attendee.getId() != 0) {
                    ArrayList<Attendee> attendeeArrayList = new ArrayList<Attendee>();
                    attendeeArrayList.clear();
                    attendeeArrayList.add(attendee);
                    Intent intent = new Intent(getApplicationContext(), DetailAttendeeActivity.class);
                    Bundle args = new Bundle();
                    // The detail screen receives a one-element list with index 0 and the "single"
                    // flag set to 1, so it shows just this attendee.
                    intent.putExtra("indexAttendee",0);
                    intent.putExtra("listaAttendees",attendeeArrayList);
                    intent.putExtra("single", 1);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(leaderboardAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        leaderboardAdapter.notifyDataSetChanged();

        getLeaderBoards();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar up arrow closes this screen and returns to whatever opened it.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    private void getLeaderBoards() {
        // Same endpoint pattern as the quiz list, but asks for scores and names the quiz. The raw
        // text is parsed off the main thread.
        StringRequest scoresRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // A response that arrives after finish() starts no parse task.
                        if (isFinishing()) return;
                        Log.d("uuuuuuuuuuuuuuuuu", ""+response);
                        new parseLeaderBoards().execute(response);
                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skips the spinner and the toast once the activity is closing.
                        if (isFinishing()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error internet", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("action", "quiz_get_scores");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                // The quiz id is read here at send time, so quiz must already be set from the
                // intent.
                params.put("quiz", String.valueOf(quiz.getId()));

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(scoresRequest);
    }

    /**
     * Runs on the worker thread and appends to the given list, not the adapter's, in server order.
     * A missing key throws and keeps only the rows added before it.
     */
    private void parseJSONgetLeaderBoards(String response, ArrayList<LeaderBoard> parsed) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        // A nonzero error code adds no rows and throws nothing, so the screen simply stays empty
        // after the spinner is hidden.
        if (error == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject usersObject = jsonArray.getJSONObject(i);
                LeaderBoard leaderBoard = new LeaderBoard();

                int user = usersObject.getInt("user");
                int correct = usersObject.getInt("correct");
                int time = usersObject.getInt("time");

                leaderBoard.setUser(user);
                leaderBoard.setCorrect(correct);
                leaderBoard.setTime(time);

                // One database lookup per row, on the worker thread. Rows whose user has no local
                // attendee are dropped; for example, ten results with three unknown users show
                // seven rows.
                Attendee attendee = attendeeDAOImplem.selectAttendee(eventDatabase, user);
                if (attendee.getId() != 0) {
                    leaderBoard.setAttendee(attendee);
                    parsed.add(leaderBoard);
                }
            }

        }
    }

    /**
     * Moves the JSON parsing and per-row database lookups off the main thread. A JSON error
     * returns its text, which onPostExecute uses only to decide whether to show the toast.
     */
    private class parseLeaderBoards extends AsyncTask<String, String, String> {
        // Filled off the main thread; handed to the adapter's list in onPostExecute.
        private ArrayList<LeaderBoard> parsed = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                parseJSONgetLeaderBoards(strings[0], parsed);
            } catch (JSONException e) {
                e.printStackTrace();
                return e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Once the activity is finishing, its views are no longer updated.
            if (isFinishing()) return;

            // Even after a failure, the spinner is hidden and any rows parsed before the error are
            // still appended.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(getApplicationContext(), "Error internet", Toast.LENGTH_SHORT).show();
            }
            leaderBoardArrayList.addAll(parsed);
            leaderboardAdapter.notifyDataSetChanged();
        }
    }
}
