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
 * Asks the server for the attendees of the stored event and reports the answer to the callback,
 * tagged "attendee_get_event". It sends the time of the last attendee refresh (server time, ""
 * before the first one), so the server can answer only what changed since then.
 */
public class AttendeeAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public AttendeeAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getAttendees() {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                mResultCallback.notifySuccess("attendee_get_event", response);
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
                            mResultCallback.notifyError("attendee_get_event", error);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "attendee_get_event");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));
                params.put("last_update", PreferencesNorralix.getAttendeeLastUpdate(mContext));

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
