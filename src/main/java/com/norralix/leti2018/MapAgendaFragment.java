/*
 * Posts two requests at creation, agenda_get_categories and agenda_get_event, and handles both
 * answers in one notifySuccess: categories fill the grid's list, and sessions replace the stored
 * JSON array. Each answer and each grid tap ends in showSessions, which rebuilds the list's text
 * rows from the sessions and the current selection, so the two answers may arrive in either order.
 * The selection lives on the CatAgenda objects, which are shared with FilterAgendaAdapter.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.adapter.FilterAgendaAdapter;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.model.CatAgenda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The agenda section: the agenda categories in a grid, a tap selecting or unselecting one, and
 * below the event's sessions of the selected categories (all of them while none is selected).
 */
public class MapAgendaFragment extends Fragment implements IResult {

    private ArrayList<CatAgenda> categories = new ArrayList<>();
    /**
     * Starts as an empty array so showSessions can run before agenda_get_event has answered; it
     * then simply shows nothing.
     */
    private JSONArray sessions = new JSONArray();
    private FilterAgendaAdapter filterAdapter;
    private ArrayAdapter<String> sessionsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_agenda, container, false);
        GridView grid = view.findViewById(R.id.gridAgendaCategories);
        filterAdapter = new FilterAgendaAdapter(getActivity(), categories, R.layout.item_grid_filter_agenda);
        grid.setAdapter(filterAdapter);
        grid.setOnItemClickListener((parent, cell, position, id) -> {
            // Flips the selection between 0 and 1: 1 - 0 gives 1 and 1 - 1 gives 0.
            categories.get(position).setSelected(1 - categories.get(position).getSelected());
            filterAdapter.notifyDataSetChanged();
            showSessions();
        });
        sessionsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.listAgenda)).setAdapter(sessionsAdapter);
        EventActionAPI api = new EventActionAPI(this, getActivity());
        // Both answers come back to notifySuccess, told apart by requestType; neither request
        // waits for the other.
        api.post("agenda_get_categories");
        api.post("agenda_get_event");
        return view;
    }

    private void showSessions() {
        ArrayList<String> selected = new ArrayList<>();
        for (CatAgenda category : categories) {
            if (category.getSelected() == 1) {
                selected.add(category.getName());
            }
        }
        sessionsAdapter.clear();
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject session = sessions.optJSONObject(i);
            JSONArray sessionCategories = session.optJSONArray("categories");
            // A session shows when no category is selected, or when any of its categories is
            // selected. For example, with Keynote selected, a session listed under Workshop and
            // Keynote shows, and one under Workshop alone does not.
            boolean shown = selected.isEmpty();
            for (int j = 0; j < sessionCategories.length(); j++) {
                shown |= selected.contains(sessionCategories.optString(j));
            }
            if (shown) {
                // Each row is a single string: the name, a line break, then the date, two spaces,
                // and the start and end times.
                sessionsAdapter.add(session.optString("name") + "\n" + session.optString("date") + "  "
                        + session.optString("time_start") + " - " + session.optString("time_end"));
            }
        }
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        // Read first for both request types, so an answer without results throws before anything
        // is stored.
        JSONArray results = new JSONObject(response).getJSONArray("results");
        if (requestType.equals("agenda_get_categories")) {
            // Appended to the list the grid adapter shows; only the name is read from each result.
            for (int i = 0; i < results.length(); i++) {
                CatAgenda category = new CatAgenda();
                category.setName(results.getJSONObject(i).getString("name"));
                categories.add(category);
            }
            filterAdapter.notifyDataSetChanged();
        } else {
            // Any request type other than agenda_get_categories is taken as the sessions answer
            // and replaces the array whole.
            sessions = results;
        }
        showSessions();
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // getActivity() is null after detaching, so a late error shows no toast.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
