/*
 * Lists survey names from the local database right away, then asks the server for the event's
 * surveys with survey_get_event. A successful reply replaces the stored surveys and redraws the
 * list. show fills the surveys field and the adapter's strings together, in the same order, so a
 * row's position is the index of its survey, which the click handler uses to find the uri.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.PreferencesApp;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.dao.SurveysDAOImplem;
import com.norralix.leti2018.model.Survey;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The surveys section: the names of the stored surveys, which survey_get_event replaces when it
 * answers; a tap opens the survey's uri.
 */
public class MapSurveysFragment extends Fragment implements IResult {

    private EventDatabase db;
    /**
     * This DAO is created directly when the field is initialised, not through DAOFactory.
     */
    private SurveysDAOImplem surveysDAOImplem = new SurveysDAOImplem();
    private ArrayList<Survey> surveys = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = EventDatabase.getInstance(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes surveys because show adds the names in list order. The field is
                // read at tap time, so the tap sees the latest list.
                PreferencesApp.openUrl(surveys.get(position).getUri(), getActivity());
            }
        });
        // show runs before the request so the stored surveys appear without waiting for the
        // network.
        show();
        new EventActionAPI(this, getActivity()).post("survey_get_event");
        return listView;
    }

    private void show() {
        // surveys is replaced with the list the DAO returns, and the adapter is then rebuilt from
        // that list.
        surveys = surveysDAOImplem.select(db);
        adapter.clear();
        for (Survey survey : surveys) {
            adapter.add(survey.getName());
        }
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        JSONObject body = new JSONObject(response);
        // A non-zero error leaves both the stored surveys and the shown list unchanged.
        if (body.getInt("error") == 0) {
            // All stored surveys are deleted before inserting, so an empty results array leaves an
            // empty list.
            surveysDAOImplem.delete(db);
            JSONArray results = body.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                Survey survey = new Survey();
                survey.setId(result.getInt("id"));
                survey.setName(result.getString("name"));
                survey.setDesc(result.getString("desc"));
                survey.setUri(result.getString("uri"));
                survey.setSort(result.getString("sort"));
                surveysDAOImplem.insert(survey, db);
            }
            show();
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // getActivity() is null once the fragment is detached, and then no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
