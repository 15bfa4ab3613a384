/*
 * Lists the attendees whose note is not blank, read from the event database, in a ListView built
 * in code. A tap opens DetailAttendeeActivity with the whole list and the tapped index.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norralix.leti2018.adapter.NotesAdapter;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The notes section: the attendees whose note is not empty, with their note; a tap opens their
 * detail.
 */
public class MapNotesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The note is trimmed before it is compared with the empty argument, so notes made only of
        // spaces are left out. In SQLite a NULL note makes the comparison NULL, so those rows are
        // dropped too.
        final ArrayList<Attendee> attendees = DAOFactory.createAttendeeDAO().selectWhere(EventDatabase.getInstance(getActivity()),
                "TRIM(" + Attendee.COLUMN_NOTE + ") != ?", "");

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new NotesAdapter(getActivity(), attendees, R.layout.item_listview_note, getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the full list under "listaAttendees" and the tapped row's
                // position under "indexAttendee".
                startActivity(new Intent(getActivity(), DetailAttendeeActivity.class)
                        .putExtra("listaAttendees", attendees).putExtra("indexAttendee", position));
            }
        });
        return listView;
    }
}
