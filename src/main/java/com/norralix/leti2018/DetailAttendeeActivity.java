/*
 * Shows the attendees from the intent in a ViewPager, one DetailSponsorFragment each, and opens on
 * the given index. The static open method builds the single-attendee version of that intent from
 * the local database. It starts nothing when the lookup yields id 0.
 */
package com.norralix.leti2018;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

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

        // Unchecked cast of the serializable extra; callers must supply the list, since getCount
        // reads its size.
        attendees = (ArrayList<Attendee>) getIntent().getSerializableExtra("listaAttendees");
        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerAttendees);
        // A state pager adapter keeps only nearby fragments alive and saves the state of the
        // others.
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
        // ViewPager clamps an index outside the list to the nearest page.
        viewPager.setCurrentItem(getIntent().getIntExtra("indexAttendee", 0));
    }

    /** Opens the detail of the stored attendee with that id; one not stored locally opens nothing. */
    public static void open(Context context, int idAttendee) {
        Attendee attendee = DAOFactory.createAttendeeDAO().selectAttendee(EventDatabase.getInstance(context), idAttendee);
        // An id of 0 on the returned attendee is taken to mean it is not stored.
        if (attendee.getId() != 0) {
            ArrayList<Attendee> attendees = new ArrayList<>();
            attendees.add(attendee);
            // Same extras as onCreate reads; "single" is not read in this class.
            context.startActivity(new Intent(context, DetailAttendeeActivity.class)
                    .putExtra("listaAttendees", attendees).putExtra("indexAttendee", 0).putExtra("single", 1));
        }
    }
}
