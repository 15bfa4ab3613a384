/*
 * Builds one filter row per subrole from the list SplashScreenActivity holds, and on each apply
 * reads the rows' spinners to pick roles. apply then loads the attendees not marked deactivated
 * from the local database and keeps those whose subrole ids contain every chosen role's id. It
 * sets fresh adapters for the chosen roles and for the matches. apply runs once at creation with
 * nothing chosen, so the list first shows every such attendee.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norralix.leti2018.adapter.RolesSelectedAdapter;
import com.norralix.leti2018.adapter.SponsorAdapter;
import com.norralix.leti2018.adapter.SubrolesFilterAdapter;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Roles;
import com.norralix.leti2018.model.Subrole;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The attendees section with its filter: one spinner per subrole; apply shows the chosen roles
 * and the attendees (not deactivated) whose subroles hold every one of them. A tap opens the
 * attendee's detail.
 */
public class MapDelegatesFragment extends Fragment {

    /**
     * This is SplashScreenActivity's static list itself, not a copy; apply relies on its order
     * matching the filter rows built from it.
     */
    private ArrayList<Subrole> subroles = SplashScreenActivity.subroleArrayList;
    private LinearLayout filters;
    private RecyclerView selectedRoles;
    private RecyclerView results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_delegates, container, false);
        filters = (LinearLayout) view.findViewById(R.id.filterSubroles);
        selectedRoles = (RecyclerView) view.findViewById(R.id.filterSelectedRoles);
        selectedRoles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        results = (RecyclerView) view.findViewById(R.id.filterAttendees);
        results.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The rows stay in a LinearLayout: nothing rebinds them, so each spinner keeps its choice.
        SubrolesFilterAdapter adapter = new SubrolesFilterAdapter(getActivity(), subroles, R.layout.item_filter_subrole);
        // Each row is built once with a null convertView and added in adapter order, so child i of
        // filters belongs to subroles.get(i).
        for (int i = 0; i < adapter.getCount(); i++) {
            filters.addView(adapter.getView(i, null, filters));
        }
        view.findViewById(R.id.filterApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        apply();
        return view;
    }

    /** A spinner's position 0 is its prompt, so position p chooses the subrole's role p - 1. */
    private void apply() {
        ArrayList<Roles> chosen = new ArrayList<>();
        for (int i = 0; i < filters.getChildCount(); i++) {
            // Child i and subroles.get(i) stay matched because the rows were added in list order
            // and are never reordered.
            int position = ((Spinner) filters.getChildAt(i).findViewById(R.id.filterRolItem)).getSelectedItemPosition();
            if (position > 0) {
                // For example, a spinner at position 3 adds that subrole's third role, at items
                // index 2.
                chosen.add(subroles.get(i).getItems().get(position - 1));
            }
        }
        final ArrayList<Attendee> attendees = new ArrayList<>();
        // Only the deactivated column is filtered in the query; the role match is done in memory
        // below.
        for (Attendee attendee : DAOFactory.createAttendeeDAO().selectWhere(EventDatabase.getInstance(getActivity()),
                Attendee.COLUMN_DEACTIVATED + " = ?", "0")) {
            boolean holdsAll = true;
            for (Roles role : chosen) {
                // With no role chosen the loop does not run and holdsAll stays true, so every
                // loaded attendee passes; a single missing role makes it false for good.
                holdsAll &= attendee.getSubrolesArray().contains(role.getId());
            }
            if (holdsAll) {
                attendees.add(attendee);
            }
        }

        // Each apply sets new adapters, replacing the old ones outright instead of updating them.
        selectedRoles.setAdapter(new RolesSelectedAdapter(chosen, getActivity()));
        results.setAdapter(new SponsorAdapter(getActivity(), attendees, new SponsorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Attendee item) {
                // The detail screen gets the whole filtered list plus the tapped attendee's index
                // in it; indexOf returns the first equal entry.
                startActivity(new Intent(getActivity(), DetailAttendeeActivity.class)
                        .putExtra("listaAttendees", attendees).putExtra("indexAttendee", attendees.indexOf(item)));
            }
        }));
    }
}
