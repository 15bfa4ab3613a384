/*
 * Loads the user's leads with lead_get_all into a list shared with LeadsAdapter, and refills that
 * list whenever the answer arrives. Row taps and the adapter's add-note action come back through
 * LeadsAdapter.OnItemClickListener. Saving a note posts lead_add_note, and its answer triggers a
 * fresh lead_get_all, so both requests end in the same notifySuccess. One EventActionAPI, kept in
 * a field, serves every request the fragment makes.
 */
package com.norralix.leti2018.Leads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.DetailAttendeeActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.adapter.LeadsAdapter;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.EventActionAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The leads section: the user's leads; a row opens the lead's detail when the lead is a stored
 * attendee, and "add note" edits the user's note on the lead in a dialog.
 */
public class MapLeadsFragment extends Fragment implements IResult, LeadsAdapter.OnItemClickListener {

    /**
     * The same list object is handed to LeadsAdapter, so it is cleared and refilled in place and
     * never replaced; a new list would leave the adapter showing the old rows.
     */
    private ArrayList<LeadNM> leads = new ArrayList<>();
    private LeadsAdapter adapter;
    private EventActionAPI api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_leads, container, false);
        RecyclerView recycler = view.findViewById(R.id.recyclerLeads);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LeadsAdapter(getActivity(), leads, this);
        recycler.setAdapter(adapter);
        // Created before the first post and kept, because the note dialog and the reload after a
        // saved note reuse it with this fragment as the listener.
        api = new EventActionAPI(this, getActivity());
        api.post("lead_get_all");
        return view;
    }

    @Override
    public void onItemClick(LeadNM leadNM) {
        // The lead's own id is passed on as the id to open.
        DetailAttendeeActivity.open(getActivity(), leadNM.getId());
    }

    @Override
    public void addNote(final LeadNM leadNM) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lead_note, null);
        final EditText text = view.findViewById(R.id.leadNoteText);
        // The dialog starts from the note as last loaded, so saving without edits sends the same
        // text back.
        text.setText(leadNM.getNote());
        // The text is read when Save is pressed, not when the dialog opens, and is sent whole with
        // the lead's id; Cancel only closes the dialog and sends nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(leadNM.getName() + " " + leadNM.getLast_name())
                .setView(view)
                .setPositiveButton(R.string.lead_note_save, (dialog, which) -> api.post("lead_add_note", "lead", String.valueOf(leadNM.getId()), "note", text.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        // A saved note's answer is not parsed; only the reload that follows changes the rows.
        if (requestType.equals("lead_add_note")) {
            // The list is asked again, so each row shows the note as the server now keeps it.
            api.post("lead_get_all");
            return;
        }
        // Any request type other than lead_add_note is treated as a lead_get_all answer; a missing
        // results array or field throws JSONException before the list is touched.
        JSONArray results = new JSONObject(response).getJSONArray("results");
        // Cleared before refilling, so each load replaces the rows instead of appending
        // duplicates.
        leads.clear();
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            LeadNM leadNM = new LeadNM();
            leadNM.setId(result.getInt("id"));
            leadNM.setName(result.getString("name"));
            leadNM.setLast_name(result.getString("last_name"));
            leadNM.setImg(result.getString("img"));
            leadNM.setPosition(result.getString("position"));
            leadNM.setCompany(result.getString("company"));
            leadNM.setNote(result.getString("note"));
            leads.add(leadNM);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // getActivity() is null once the fragment is detached; a late error then shows nothing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
