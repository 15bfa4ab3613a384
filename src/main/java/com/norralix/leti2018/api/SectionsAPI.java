package com.norralix.leti2018.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The lists of the stored event's notifications, leads and agenda sessions: each call posts its action
 * with the event and the user's token and reports the answer to the callback, tagged with the action.
 */
public class SectionsAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public SectionsAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getNotifications() {
        send("notification_get_event", new HashMap<String, String>());
    }

    /** The user's leads, each with the user's note. */
    public void getLeads() {
        send("lead_get_all", new HashMap<String, String>());
    }

    public void addNote(int lead, String note) {
        Map<String, String> params = new HashMap<>();
        params.put("lead", String.valueOf(lead));
        params.put("note", note);
        send("lead_add_note", params);
    }

    public void getCategories() {
        send("agenda_get_categories", new HashMap<String, String>());
    }

    public void getAgenda() {
        send("agenda_get_event", new HashMap<String, String>());
    }

    /** Posts the action for the stored event and user, with the extra fields, and reports the answer tagged with the action. */
    private void send(final String action, final Map<String, String> extra) {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                mResultCallback.notifySuccess(action, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(mResultCallback != null)
                            mResultCallback.notifyError(action, error);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(extra);
                params.put("action", action);
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
