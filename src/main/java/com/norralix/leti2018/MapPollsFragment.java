/*
 * Shows the event's polls from the local database and refreshes them from the server. onCreateView
 * sets up the list and posts poll_get_event. onResume fills the list from the database, both right
 * after creation and again on return from DetailPollActivity. When the server answers,
 * parseJSONgetPolls replaces the stored polls and the list is reloaded from the database, so the
 * list reads nothing else. The adapter holds pollArrayList itself, so that list is cleared and
 * refilled in place, never replaced.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.CustomView.SimpleDividerItemDecoration;
import com.norralix.leti2018.adapter.PollsAdapter;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.PollsDAOImplem;
import com.norralix.leti2018.model.Poll;
import com.norralix.leti2018.model.PollAnswer;
import com.norralix.leti2018.singleton.GsonSingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The polls section: the event's polls from the server, stored in the local database (where
 * DetailPollActivity reads them) and listed; tapping one opens it.
 */
public class MapPollsFragment extends Fragment implements IResult {
    private ProgressBar progressBar;
    private PollsAdapter pollsAdapter;
    /**
     * The adapter holds this same instance, so reassigning the field would detach the list from
     * what is on screen.
     */
    private ArrayList<Poll> pollArrayList = new ArrayList<>();
    private EventDatabase eventDatabase;
    private PollsDAOImplem pollsDAOImplem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_polls, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_polls);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_polls);

        eventDatabase = EventDatabase.getInstance(getActivity());
        pollsDAOImplem = DAOFactory.createPollsDAOImplem();

        pollsAdapter = new PollsAdapter(getActivity(), pollArrayList, new PollsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Poll poll) {
                Intent intent = new Intent(getActivity(), DetailPollActivity.class);
                intent.putExtra("id", poll.getId());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setAdapter(pollsAdapter);

        // The reply arrives later through notifySuccess or notifyError. onResume runs after
        // onCreateView, so the stored polls show while the request is pending.
        new EventActionAPI(this, getActivity()).post("poll_get_event");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored polls, with any vote sent from the poll's screen.
        showStoredPolls();
    }

    private void showStoredPolls() {
        // Clearing and adding on the instance the adapter holds, then calling
        // notifyDataSetChanged, redraws every row from the database contents.
        pollArrayList.clear();
        pollArrayList.addAll(pollsDAOImplem.select(eventDatabase));
        pollsAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        // The reply can arrive after the fragment has left its activity. In that case nothing is
        // parsed or stored, and no view is touched.
        if (getActivity() == null || !isAdded()) return;
        // The progress bar is hidden on both success and error.
        progressBar.setVisibility(View.GONE);
        parseJSONgetPolls(response);
        showStoredPolls();
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        if (getActivity() == null || !isAdded()) return;
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the stored polls with the server's; a non-zero error keeps the stored ones.
     */
    private void parseJSONgetPolls(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getInt("error") != 0) {
            return;
        }
        JSONArray results = jsonObject.getJSONArray("results");
        // Every stored poll is deleted before the results are inserted. Polls the server no longer
        // returns disappear, and an empty results array leaves no polls at all.
        pollsDAOImplem.delete(eventDatabase);
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            Poll poll = new Poll();
            poll.setId(result.getInt("id"));
            poll.setQuestion(result.getString("question"));
            poll.setScreen(result.getInt("screen"));
            poll.setResults(result.getInt("results"));
            poll.setClosed(result.getInt("closed"));
            poll.setState(result.getInt("state"));
            poll.setPlay(result.getInt("play"));
            poll.setTotal_votes(result.getInt("total_votes"));
            poll.setMy_vote(result.getInt("my_vote"));

            ArrayList<PollAnswer> pollAnswerList = new ArrayList<PollAnswer>();
            JSONArray answers = result.getJSONArray("answers");
            for (int j = 0; j < answers.length(); j++) {
                JSONObject answer = answers.getJSONObject(j);
                PollAnswer pollAnswer = new PollAnswer();
                pollAnswer.setId(answer.getInt("id"));
                pollAnswer.setAnswer(answer.getString("answer"));
                pollAnswer.setVotes(answer.getInt("votes"));
                pollAnswerList.add(pollAnswer);
            }
            // The answers are saved as one JSON text made by Gson from the list, so the database
            // row keeps them in a single column.
            poll.setAnswers(GsonSingleton.getInstance().toJson(pollAnswerList));
            pollsDAOImplem.insert(poll, eventDatabase);
        }
    }
}
