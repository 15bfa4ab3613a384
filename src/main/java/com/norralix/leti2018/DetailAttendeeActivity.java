package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.norralix.leti2018.model.Attendee;

import java.util.ArrayList;

/**
 * The detail of attendees: one DetailSponsorFragment page per attendee of the extra
 * "listaAttendees", starting at "indexAttendee". Callers showing one attendee also put "single" 1.
 */
public class DetailAttendeeActivity extends AppCompatActivity {

    private ArrayList<Attendee> attendees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_attendee);

        attendees = (ArrayList<Attendee>) getIntent().getSerializableExtra("listaAttendees");
        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerAttendees);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return DetailSponsorFragment.newInstance(attendees.get(position));
            }

            @Override
            public int getCount() {
                return attendees.size();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("indexAttendee", 0));
    }
}
