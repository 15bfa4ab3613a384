/*
 * Shows one quiz question after the quiz is over, listing its answers with result styling. It
 * takes the same "quiz" and "question" arguments as the question fragment and passes the whole
 * quiz on to QuizResultsAdapter. Tapping a row does nothing here, and no shared selection state is
 * changed.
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

import java.util.ArrayList;

public class QuizQuestionResultFragment extends Fragment {
    private Quiz quiz;
    private QuizQuestion quizQuestion;
    private RecyclerView recyclerView;
    private TextView textView;
    private QuizResultsAdapter quizResultsAdapter;
    private ArrayList<QuizAnswer> quizAnswerArrayList;
    private LinearLayoutManager linearLayoutManager;
    public  QuizQuestionResultFragment() {
    }

    /**
     * onCreate reads these two keys back, so they must match; both objects must be Serializable to
     * go into the Bundle.
     */
    public static QuizQuestionResultFragment newInstance(Quiz quiz, QuizQuestion quizQuestion) {
        QuizQuestionResultFragment fragment = new QuizQuestionResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("quiz", quiz);
        args.putSerializable("question", quizQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built by newInstance.
        quiz = (Quiz) getArguments().getSerializable("quiz");
        quizQuestion = (QuizQuestion) getArguments().getSerializable("question");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_quiz_question_result, container, false);
        textView = (TextView) rootView.findViewById(R.id.quiz_question_title);
        textView.setText(quizQuestion.getQuestion());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_answers_quiz);
        quizAnswerArrayList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // The list holds the same answer objects as the question, so the adapter styles rows from
        // the flags each answer already carries.
        quizAnswerArrayList.addAll(quizQuestion.getQuizAnswerArrayList());

        // The listener is an empty body, so taps on a result row have no effect.
        quizResultsAdapter = new QuizResultsAdapter(getActivity(), quiz, quizAnswerArrayList, new QuizResultsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuizAnswer item) {
            }
        });
        quizResultsAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(quizResultsAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        return rootView;
    }
}
