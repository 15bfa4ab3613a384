/*
 * Lets the user page through a finished quiz, one QuizQuestionResultFragment per question. The
 * Quiz arrives as the "quiz" intent extra, each question becomes a prebuilt fragment, and
 * QuizPagerAdapter hands those fragments to the ViewPager. A page listener keeps the "Pregunta X
 * de N" label in step with the visible page, and the up arrow closes the screen.
 */
package com.norralix.leti2018.quiz;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.quiz.model.QuizQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuizResultsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView total_questions;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private Quiz quiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_results);
        if(getSupportActionBar() != null){
            // The action bar takes the colour from PreferencesNorralix.getColor.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable( PreferencesNorralix.getColor(QuizResultsActivity.this)));
        }
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // An empty title leaves only the coloured bar and the up arrow.
        setTitle("");

        // Without a "quiz" extra this is null and the loop below throws a NullPointerException.
        quiz = (Quiz) this.getIntent().getSerializableExtra("quiz");
        viewPager = (ViewPager) findViewById(R.id.viewPagerQuizResults);

        total_questions = (TextView) findViewById(R.id.detail_quiz_total_questions);

        List<Fragment> fragments = new ArrayList<>();
        // Fragments are built in question order, so page i shows question i.
        for (QuizQuestion q:quiz.getQuizQuestionArrayList()) {
            fragments.add(QuizQuestionResultFragment.newInstance(quiz, q));
        }

        fragmentPagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at zero: position 2 in a five-question quiz shows "Pregunta 3 de
                // 5".
                total_questions.setText("Pregunta "+(position+1)+" de "+quiz.getQuizQuestionArrayList().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener fires only when the page changes, so the label for the first page is set
        // here.
        total_questions.setText("Pregunta 1 de "+quiz.getQuizQuestionArrayList().size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this activity; the item is still passed on to super afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //region Pager Adapter
    public static class QuizPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public QuizPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            if(fm.getFragments() != null) {
                fm.getFragments().clear();
            }
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }


    }
    //endregion
}
