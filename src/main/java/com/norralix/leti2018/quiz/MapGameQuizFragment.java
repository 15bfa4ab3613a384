/*
 * Shows the current event's quizzes as a list. onCreateView builds a fresh shared list and an
 * adapter over it, then posts a request. The response text is parsed on a background task into
 * that task's own list, which is appended to the shared one on the main thread before the adapter
 * is refreshed and the spinner hidden. Tapping a quiz whose maked value is 1 opens a dialog
 * leading to results or the leaderboard; any other value opens the detail screen. The options menu
 * is emptied every time it is prepared, so this screen shows no menu items.
 */
package com.norralix.leti2018.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norralix.leti2018.CustomView.SimpleDividerItemDecoration;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.quiz.model.QuizAnswer;
import com.norralix.leti2018.quiz.model.QuizQuestion;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapGameQuizFragment extends Fragment {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static and replaced with a fresh list on every onCreateView, so the adapter and the
     * parser's results must both use the instance created there.
     */
    public static ArrayList<Quiz> quizArrayList;
    private QuizAdapter quizAdapter;
    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    private AttendeeDAOImplem attendeeDAOImplem;
    private Attendee attendee;

    public MapGameQuizFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opting into menu callbacks is what makes onPrepareOptionsMenu run for this fragment,
        // where every item is cleared.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the whole menu also removes items the host activity added, for as long as this
        // fragment is shown.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter exists only once onCreateView has run; this redraws every row each time the
        // fragment comes back to the foreground.
        if (quizAdapter != null) {
            quizAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_game_quiz, container, false);

        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar_quiz);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_quiz);

        // Assigned before the adapter is built because the adapter keeps this exact list, and the
        // parsed quizzes are later appended into it.
        quizArrayList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());

        eventDatabase = new EventDatabase(getActivity());
        daoFactory = new DAOFactory();
        attendeeDAOImplem = daoFactory.createAttendeeDAO();

        // The click listener decides the route per tap. A maked value of exactly 1 shows the
        // dialog and stops; 0 or any other value sends the Quiz as the "quiz" extra to
        // DetailQuizActivity.
        quizAdapter = new QuizAdapter(getActivity(), quizArrayList, new QuizAdapter.OnItemClickListener() {
            @Override public void onItemClick(Quiz quiz) {
                if (quiz.getMaked() == 1) {
                    alreadyDone(quiz);
                    return;
                }

                Intent intent = new Intent(getActivity(), DetailQuizActivity.class);
                intent.putExtra("quiz", quiz);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(quizAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        quizAdapter.notifyDataSetChanged();

        // Started last so that the list, the adapter and the spinner all exist before any response
        // callback can touch them.
        getQuizzes();

        return view;
    }

    private void getQuizzes() {
        // A form-encoded POST. The success listener only hands the raw text to a background
        // parser, and the error listener hides the spinner and shows a toast.
        StringRequest quizzesRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("uuuuuuuuuuuuuuuuu", ""+response);
                        // Parsing runs off the main thread into the task's own list, which is
                        // appended to the adapter's list and notified in onPostExecute.
                        new parseQuiz().execute(response);
                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getActivity() is null once the fragment is detached, and both the toast
                        // and the spinner belong to a screen that may be gone.
                        if (getActivity() == null || !isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error internet", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley calls this when it builds the request body, so the event id and token are the
            // values stored in preferences at that moment.
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("action", "quiz_get_event");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));
                params.put("token", PreferencesNorralix.getToken(getActivity()));

                return params;
            }
        };

        // Goes through the app-wide queue, so the callbacks arrive later on the main thread, after
        // onCreateView has returned.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(quizzesRequest);
    }

    /**
     * Runs on the AsyncTask worker thread and appends into the given list, not the adapter's. A
     * missing key or a bad date throws and stops the loop, so quizzes parsed before the failure
     * stay in the list.
     */
    private void parseJSONgetQuizzes(String response, ArrayList<Quiz> parsed) throws JSONException, ParseException {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(response);

        // Both keys are required, and a missing one throws. A nonzero error code returns without
        // adding anything or throwing, so the task reports success with an empty list.
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        if (error == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject quizObject = jsonArray.getJSONObject(i);
                Quiz quiz = new Quiz();

                // Every field is read with a throwing getter. One quiz missing any key ends the
                // whole parse, and the quizzes already added stay in the list.
                int id = quizObject.getInt("id");
                String title = quizObject.getString("title");
                int limit_time = quizObject.getInt("limit_time");
                int maked = quizObject.getInt("maked");
                String launch_time = quizObject.getString("launch_time");

                // Questions and their answers are built completely before being attached, so a
                // partly read question is never stored on a quiz.
                ArrayList<QuizQuestion> quizQuestionArrayList = new ArrayList<>();
                JSONArray questionsArray = quizObject.getJSONArray("questions");
                for (int j = 0; j < questionsArray.length(); j++) {
                    JSONObject questionsObject = questionsArray.getJSONObject(j);

                    QuizQuestion quizQuestion = new QuizQuestion();

                    int idQuestion = questionsObject.getInt("id");
                    int typeQuestion = questionsObject.getInt("type");
                    String question = questionsObject.getString("question");

                    quizQuestion.setId(idQuestion);
                    quizQuestion.setType(typeQuestion);
                    quizQuestion.setQuestion(question);

                    ArrayList<QuizAnswer> quizAnswerArrayList = new ArrayList<>();
                    JSONArray answersArray = questionsObject.getJSONArray("answers");
                    for (int k = 0; k < answersArray.length(); k++) {
                        JSONObject answerObject = answersArray.getJSONObject(k);

                        QuizAnswer quizAnswer = new QuizAnswer();

                        int idAnswer = answerObject.getInt("id");
                        String answer = answerObject.getString("answer");
                        int correct = answerObject.getInt("correct");
                        int my = answerObject.getInt("my");

                        quizAnswer.setId(idAnswer);
                        quizAnswer.setAnswer(answer);
                        quizAnswer.setCorrect(correct);
                        quizAnswer.setMy(my);

                        quizAnswerArrayList.add(quizAnswer);
                    }

                    quizQuestion.setQuizAnswerArrayList(quizAnswerArrayList);

                    quizQuestionArrayList.add(quizQuestion);
                }

                quiz.setQuizQuestionArrayList(quizQuestionArrayList);

                quiz.setId(id);
                quiz.setTitle(title);
                quiz.setLimit_time(limit_time);
                quiz.setMaked(maked);
                quiz.setLaunch_time(launch_time);

                // Only quizzes with at least one question are listed. launch_time must match the
                // pattern exactly; a value without the seconds part, for example, throws
                // ParseException and stops the loop.
                if (quiz.getQuizQuestionArrayList().size() > 0) {
                    SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date_launch = simpleDateFormat.parse(launch_time);
                    Date date = new Date();

                    // Both branches add the quiz, so whether the launch time is past or future
                    // does not decide listing. Only a parse failure of that time keeps a quiz out.
                    if (date.after(date_launch)) {
                        parsed.add(quiz);
                    }
                    else {
                        parsed.add(quiz);
                    }
                }
            }
        }
    }

    /**
     * Offers the follow-up actions for a quiz the user has already answered, in place of opening
     * it again.
     */
    public void alreadyDone(final Quiz quiz) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK is registered with a null listener below, so in practice only the negative
                // and neutral buttons reach this switch.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Both targets receive the same Quiz under the "quiz" extra, which the
                        // leaderboard screen reads with getSerializableExtra.
                        Intent intent = new Intent(getActivity(), QuizResultsActivity.class);
                        intent.putExtra("quiz", quiz);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        intent = new Intent(getActivity(), QuizLeaderboardActivity.class);
                        intent.putExtra("quiz", quiz);
                        startActivity(intent);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With cancelling turned off, back presses and taps outside do not close the dialog. One
        // of the three buttons must be pressed.
        builder.setCancelable(false);
        builder.setTitle(quiz.getTitle())
                .setMessage("Ya has respondido este quiz")
                .setPositiveButton("OK", null)
                .setNegativeButton("Mis resultados", dialogClickListener)
                .setNeutralButton("Leaderboard", dialogClickListener);
        builder.show();
    }

    /**
     * Wraps parseJSONgetQuizzes so the JSON work runs off the main thread; a parse error returns
     * its text, and the spinner is still hidden and the internet error shown.
     */
    private class parseQuiz extends AsyncTask<String, String, String> {

        /**
         * A fresh list per task instance, and each response gets a new task, so results from two
         * responses are never mixed before being appended.
         */
        private ArrayList<Quiz> parsed = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is parsed. The return value is null on success, or the
            // exception text, which onPostExecute treats as a failure flag.
            try {
                parseJSONgetQuizzes(strings[0], parsed);
            } catch (JSONException e) {
                e.printStackTrace();
                return e.toString();
            } catch (ParseException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //ha cambiado de actividad o se ha cerrado
            if (!isAdded() || getActivity() == null) {
                return;
            }

            // The spinner is hidden on success and on failure alike.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(getActivity(), "Error internet", Toast.LENGTH_SHORT).show();
            }
            // Runs on the main thread, so the adapter's list only changes on the thread where
            // RecyclerView reads it. The notify that follows redraws all rows.
            quizArrayList.addAll(parsed);
            quizAdapter.notifyDataSetChanged();
        }
    }
}
