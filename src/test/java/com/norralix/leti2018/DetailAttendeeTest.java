/*
 * Builds the attendee detail screen with two attendees read from the event database and a start
 * index, then checks the pager's page count and which attendee's name shows as the current page
 * changes.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The attendee detail: one page per attendee of the list its callers put, starting at the index. */
@RunWith(RobolectricTestRunner.class)
public class DetailAttendeeTest {

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void pagesThroughTheAttendeesStartingAtTheIndex() throws Exception {
        EventDatabase db = EventDatabase.getInstance(session.context);
        ArrayList<Attendee> attendees = new ArrayList<>();
        // Attendees 3 and 4 go in that order, so index 1 in the intent below points at the second,
        // whose page should read Dario.
        attendees.add(DAOFactory.createAttendeeDAO().selectAttendee(db, 3));
        attendees.add(DAOFactory.createAttendeeDAO().selectAttendee(db, 4));
        Intent intent = new Intent(session.context, DetailAttendeeActivity.class)
                .putExtra("listaAttendees", attendees).putExtra("indexAttendee", 1);
        DetailAttendeeActivity detail = Robolectric.buildActivity(DetailAttendeeActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) detail.findViewById(R.id.pagerAttendees);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(Wait.until(() -> "Dario".equals(shown(pager))));
        // Moving to page 0 must show the first attendee, Carla.
        pager.setCurrentItem(0);
        assertTrue(Wait.until(() -> "Carla".equals(shown(pager))));
    }

    private static String shown(ViewPager pager) {
        // instantiateItem hands back the fragment for the current page, so the name is read from
        // that page's own view rather than searched for across the pager.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // Yields an empty string until the fragment's view exists, which keeps Wait.until polling
        // instead of failing.
        return page.getView() == null ? "" : ((TextView) page.getView().findViewById(R.id.h1111)).getText().toString();
    }
}
