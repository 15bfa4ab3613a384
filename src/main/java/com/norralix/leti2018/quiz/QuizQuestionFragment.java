/*
 * Shows one quiz question with its answers and records the user's choice in lists kept as static
 * fields on DetailQuizActivity. newInstance packs the quiz and question into the arguments,
 * onCreate unpacks them, and onCreateView fills the title and the answer list. Each tap marks one
 * answer as selected, then updates or adds an entry for this question in both
 * DetailQuizActivity.quizToSendArrayList and DetailQuizActivity.quizToSendListArrayList. Those
 * lists outlive this fragment, so a choice made here stays recorded after the user pages to
 * another question.
 */
package com.norralix.leti2018.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.quiz.model.QuizAnswer;
import com.norralix.leti2018.quiz.model.QuizQuestion;
import com.norralix.leti2018.quiz.model.QuizToSend;
import com.norralix.leti2018.quiz.model.QuizToSendList;

import java.util.ArrayList;

public class QuizQuestionFragment extends Fragment {
    private Quiz quiz;
    private QuizQuestion quizQuestion;
    private RecyclerView recyclerView;
    private TextView textView;
    private QuizAnswersAdapter quizAnswersAdapter;
    private ArrayList<QuizAnswer> quizAnswerArrayList;
    private LinearLayoutManager linearLayoutManager;
    private int answer_selected = 0;
    public  QuizQuestionFragment() {
    }

    /**
     * Use this factory, not the bare constructor: onCreate reads the "quiz" and "question" keys
     * back from the arguments, so both sides must keep the same keys and both objects must be
     * Serializable.
     */
    public static QuizQuestionFragment newInstance(Quiz quiz, QuizQuestion quizQuestion) {
        QuizQuestionFragment fragment = new QuizQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("quiz", quiz);
        args.putSerializable("question", quizQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment came from newInstance, and the arguments
        // Bundle is restored by the framework when the fragment is recreated.
        quiz = (Quiz) getArguments().getSerializable("quiz");
        quizQuestion = (QuizQuestion) getArguments().getSerializable("question");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_quiz_question, container, false);
        textView = (TextView) rootView.findViewById(R.id.quiz_question_title);
        textView.setText(quizQuestion.getQuestion());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_answers_quiz);
        // The click handler walks this same list, so its counter i matches the adapter position of
        // each answer.
        quizAnswerArrayList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());

        quizAnswerArrayList.addAll(quizQuestion.getQuizAnswerArrayList());

        quizAnswersAdapter = new QuizAnswersAdapter(getActivity(), quizAnswerArrayList, new QuizAnswersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuizAnswer item) {
                // letra stays empty if no answer in the list has the tapped item's id, and that
                // empty value is still stored below.
                String letra = "";
                boolean encontradoLetra = false, encontrado = false;
                int i = 0;
                // Flags the tapped answer and clears every other one, taking the alphabet entry by
                // list position, not by id: with answers of ids 7, 8 and 9, tapping 8 gives i = 1,
                // letra = alphabet[1], and flags 0, 1, 0.
                for (QuizAnswer q:quizAnswerArrayList) {
                    if(q.getId() == item.getId()){
                        letra = String.valueOf(DetailQuizActivity.alphabet[i]);
                        q.setSelected(1);
                    }else{
                        q.setSelected(0);
                    }
                    i++;
                }
                // Every row is refreshed because a tap can change the flag of any answer.
                quizAnswersAdapter.notifyDataSetChanged();
                // Entries are keyed by question id, so tapping again on the same question
                // overwrites its alphabet entry and correctness instead of adding a second entry.
                for (QuizToSend q:DetailQuizActivity.quizToSendArrayList) {
                    if(q.getId() == quizQuestion.getId()) {
                        encontradoLetra = true;
                        q.setAnswers(letra);
                        q.setCorrect(item.getCorrect());
                    }
                }
                if(!encontradoLetra){
                    QuizToSend quizToSend = new QuizToSend();
                    quizToSend.setId(quizQuestion.getId());
                    quizToSend.setAnswers(letra);
                    quizToSend.setCorrect(item.getCorrect());
                    DetailQuizActivity.quizToSendArrayList.add(quizToSend);
                }
                // This list keeps the tapped answer's id rather than its alphabet entry, matched
                // on getQuestion against the question id, with the same update-or-add logic.
                for (QuizToSendList q:DetailQuizActivity.quizToSendListArrayList) {
                    if(q.getQuestion() == quizQuestion.getId()){
                        encontrado = true;
                        q.setAnswers(item.getId());
                    }
                }
                if(!encontrado){
                    QuizToSendList quizToSendList = new QuizToSendList();
                    quizToSendList.setQuestion(quizQuestion.getId());
                    quizToSendList.setAnswers(item.getId());
                    DetailQuizActivity.quizToSendListArrayList.add(quizToSendList);
                }
            }
        });
        quizAnswersAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(quizAnswersAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Turning nested scrolling off lets the answer list scroll together with an enclosing
        // scrolling layout.
        recyclerView.setNestedScrollingEnabled(false);
        return rootView;
    }
}
