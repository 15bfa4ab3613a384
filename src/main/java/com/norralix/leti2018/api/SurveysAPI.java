package com.norralix.leti2018.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.singleton.VolleySingleton;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the current event's surveys and reports the answer to the callback, tagged with the
 * action name.
 */
public class SurveysAPI {

    private IResult mResultCallback;
    private Context mContext;

    public SurveysAPI(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getSurveys() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://eventapp.example/api/index.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mResultCallback.notifySuccess("survey_get_event", response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mResultCallback.notifyError("survey_get_event", error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "survey_get_event");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
