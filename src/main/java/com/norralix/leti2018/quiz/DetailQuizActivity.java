/*
 * Runs one timed quiz for the Quiz passed in the intent. Each question gets its own page in a
 * pager that cannot be swiped, and the bottom button (nextQuestion) moves on only once an answer
 * is recorded for the current page. A countdown set from the quiz's limit shows the remaining time
 * and counts elapsed seconds; when it runs out, a dialog closes the screen. On the last page the
 * button becomes FINALIZAR and posts the score, a compact answer string and a JSON answer list to
 * the server. The server's error code then decides between marking the quiz done in
 * MapGameQuizFragment's shared list, an already-answered notice, or an error dialog.
 */
package com.norralix.leti2018.quiz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.quiz.model.QuizAnswer;
import com.norralix.leti2018.quiz.model.QuizQuestion;
import com.norralix.leti2018.quiz.model.QuizToSend;
import com.norralix.leti2018.quiz.model.QuizToSendList;
import com.norralix.leti2018.singleton.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailQuizActivity extends AppCompatActivity {
    private CountDownTimer countDownTimer;
    /**
     * Counts timer ticks, one per second, so it holds the seconds spent; it is sent as the time
     * parameter and shown in the final dialog.
     */
    private int finalTime = 0;
    private TextView time;
    private TextView total_questions;
    private Quiz quiz;
    /**
     * Set once the last page is reached, and never cleared; from then on nextQuestion submits
     * instead of paging.
     */
    private boolean timeToFinish =false;
    private TextView detailQuizText;
    private int correctAnswers = 0;
    private String finalAnswers = "";
    private NonSwipeableViewPager viewPager;



    /**
     * Public and static; this class resets both in onCreate and afterwards only reads them, in
     * nextQuestion and parseJSONfinishQuiz.
     */
    public static ArrayList<QuizToSend> quizToSendArrayList;
    public static ArrayList<QuizToSendList> quizToSendListArrayList;
    private ProgressDialog PD;

    public static char[] alphabet = "abcdefghijklmnopqrstuvwxyz".toCharArray();


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_quiz);


        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));


        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        quizToSendArrayList = new ArrayList<>();
        quizToSendListArrayList = new ArrayList<>();

        time = (TextView) findViewById(R.id.detail_quiz_time);
        detailQuizText = (TextView) findViewById(R.id.detail_quiz_next);
        total_questions = (TextView) findViewById(R.id.detail_quiz_total_questions);

        // Every later step reads this quiz, so the caller must put it in the intent under the
        // "quiz" key.
        quiz = (Quiz) getIntent().getSerializableExtra("quiz");

        setTitle("");
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewPagerQuiz);
        List<Fragment> fragments = new ArrayList<Fragment>();

        // One fragment per question in list order, so pager position n holds question n+1.
        for (QuizQuestion questions:quiz.getQuizQuestionArrayList()){
            fragments.add(QuizQuestionFragment.newInstance(quiz,questions));

        }
        fragmentPagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 5 questions, selecting position 4 shows "Pregunta 5 de 5", and because 4+1
                // equals the page count the button switches to FINALIZAR.
                total_questions.setText("Pregunta "+ (position+1)+" de " + quiz.getQuizQuestionArrayList().size());

                if((position+1)==fragments.size()){
                    timeToFinish=true;
                    detailQuizText.setText("FINALIZAR");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        total_questions.setText("Pregunta "+ 1+" de " + quiz.getQuizQuestionArrayList().size());

        // The first page is never "selected", so a one-question quiz finishes right away
        if(fragments.size()==1){
            timeToFinish=true;
            detailQuizText.setText("FINALIZAR");
        }




        // Shows the full limit at once, before the first tick arrives.
        parseSeconds(quiz.getLimit_time());


        // Counts down limit_time seconds with a one-second tick; onFinish ends the quiz through
        // gameOver.
        countDownTimer = new CountDownTimer(quiz.getLimit_time()*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                finalTime++;
                int seconds = (int) (millisUntilFinished / 1000);

                parseSeconds(seconds);

            }

            public void onFinish() {
                gameOver();
            }
        };
        countDownTimer.start();


        // Not cancelable, so the user cannot back out while the answers upload; both the success
        // and error paths dismiss it.
        PD = new ProgressDialog(this);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("Enviando respuestas");
        PD.setCancelable(false);
    }

    private FragmentPagerAdapter fragmentPagerAdapter;
    public static class QuizPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public QuizPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);

            // Empties the manager's fragment list, when it has one, before this adapter takes the
            // new list.
            if(fragmentManager.getFragments()!=null)
                fragmentManager.getFragments().clear();

            this.fragments = fragments;
        }



        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving with Up or Back before submitting stops the clock with the screen.
        countDownTimer.cancel();
    }

    public void nextQuestion(View view){
        // An answer counts as given when the list holds more entries than the current page index,
        // so page 0 needs at least one entry.
        if(quizToSendArrayList.size()<=viewPager.getCurrentItem()){
            Toast.makeText(this, "Selecciona una respuesta", Toast.LENGTH_SHORT).show();
        }else {
            if(timeToFinish){

                int question = 1;

                // Both totals are rebuilt from scratch on each submit, so pressing FINALIZAR again
                // after an error does not count answers twice.
                correctAnswers = 0;
                finalAnswers = "";

                for(QuizToSend q:quizToSendArrayList){

                       if(q.getCorrect()==1)
                           correctAnswers +=1;


                    // With answers 3 and 7 this builds "1:3,2:7,", and the trailing comma is then
                    // cut to give "1:3,2:7"; the check above guarantees at least one entry, so the
                    // string is never empty when trimmed.
                    finalAnswers +=question+":"+q.getAnswers()+",";

                    question+=1;
                }
                finalAnswers = removeLastChar(finalAnswers);


                // Each entry becomes a map with question and answer keys, serialized below as a
                // JSON array for the answers_list parameter.
                List<Map<String, Object>> quizList = new ArrayList<Map<String, Object>>();

                for(QuizToSendList q:quizToSendListArrayList){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("question",q.getQuestion());
                    map.put("answer",q.getAnswers());
                    quizList.add(map);

                }
                Log.d("uuuuuuuuuuuuuuuuuuu",quizList+"");

                PD.show();

                finishQuiz(String.valueOf(new JSONArray(quizList)));

            }
            else
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
        }

    }

    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }



    public void parseSeconds(int time){
        // Only the minutes within the hour are kept: 125 seconds shows 02:05.
        final int minutes = (time % 3600 / 60);
        final int seconds = time % 60;

        String timeFormatted = String.format("%02d:%02d", minutes, seconds);
        this.time.setText(timeFormatted);
    }

    /**
     * Posts the results as form fields; getParams reads finalTime, correctAnswers and finalAnswers
     * when the request is sent, so nextQuestion must set them first.
     */
    private void finishQuiz(final String quizList){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizapp.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body that is not JSON, or that lacks error or error_name, lands in the
                        // catch and shows the same no-connection message as a network error.
                        try {
                            PD.dismiss();
                            parseJSONfinishQuiz(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            PD.dismiss();
                            Toast.makeText(DetailQuizActivity.this,getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PD.dismiss();

                        Toast.makeText(DetailQuizActivity.this,getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "quiz_answer");
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("quiz", String.valueOf(quiz.getId()));
                params.put("time", String.valueOf(finalTime));
                params.put("correct", String.valueOf(correctAnswers));
                params.put("answers", String.valueOf(finalAnswers));
                params.put("answers_list", quizList);
                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    private void parseJSONfinishQuiz(String response) throws JSONException{
        JSONObject object = new JSONObject(response);
        int error = object.getInt("error");
        // The value is unused, but the read makes a response without error_name throw and be
        // handled as a failure.
        object.getString("error_name");

        if(error==0){

            // Marks the quiz as done in the shared list once the server has saved the answers.
            // indexOf returns -1 if the quiz is not in the list, and get then throws.
            int position = MapGameQuizFragment.quizArrayList.indexOf(quiz);
            MapGameQuizFragment.quizArrayList.get(position).setMaked(1);

            // Flags each chosen answer with setMy(1) by matching the question id and then the
            // answer id against the quiz held in the shared list.
            for(QuizToSendList q:quizToSendListArrayList){
                for(QuizQuestion qa:MapGameQuizFragment.quizArrayList.get(position).getQuizQuestionArrayList()){
                    if(qa.getId()==q.getQuestion()){
                        for(QuizAnswer aa:qa.getQuizAnswerArrayList()){
                            if(aa.getId()==q.getAnswers())
                                aa.setMy(1);
                        }
                    }
                }
            }


            // The timer is stopped before the result dialog so onFinish cannot show the time-out
            // dialog over it.
            countDownTimer.cancel();

            quizDone();
        }else if(error==4){
            // Code 4 is handled as an already-answered quiz, and the quiz is still marked done
            // locally.
            countDownTimer.cancel();
            MapGameQuizFragment.quizArrayList.get(MapGameQuizFragment.quizArrayList.indexOf(quiz)).setMaked(1);
            alreadyDone();
        }else{
            // Any other code leaves the timer running and the screen open, so FINALIZAR can be
            // pressed again to resend.
            sendError();
        }
    }


    public void gameOver(){
        // No dialog is built once the activity is closing, for example when a callback arrives
        // after the user has left.
        if(isFinishing())
            return;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // OK closes the quiz screen; the dialog cannot be cancelled, so this
                        // button is the only way out of it.
                        finish();

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(quiz.getTitle())
                .setMessage("Se ha acabado el tiempo")
                .setPositiveButton("OK", dialogClickListener)
                .show();
    }

    public void alreadyDone(){
        if(isFinishing())
            return;

        // The empty listener only lets OK dismiss the dialog; the quiz screen stays open.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(quiz.getTitle())
                .setMessage("Ya has respondido este quiz")
                .setPositiveButton("OK", dialogClickListener)
                .show();
    }

    public void sendError(){
        if(isFinishing())
            return;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(quiz.getTitle())
                .setMessage("Ha habido un error")
                .setPositiveButton("OK", dialogClickListener)
                .show();
    }
    public void quizDone(){
        if(isFinishing())
            return;

        // Same mm:ss formatting as parseSeconds, applied to the elapsed seconds rather than the
        // remaining ones.
        final int minutes = (finalTime % 3600 / 60);
        final int seconds = finalTime % 60;

        String timeFormatted = String.format("%02d:%02d", minutes, seconds);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("¡Felicidades! Has llegado al final de este quiz")
                .setMessage("Has acertado "+ correctAnswers+"/"+quiz.getQuizQuestionArrayList().size() +" preguntas en "+ timeFormatted)
                .setPositiveButton("OK", dialogClickListener)
                .show();
    }
}
