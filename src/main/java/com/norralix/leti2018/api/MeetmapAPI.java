package com.norralix.leti2018.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Asks the server for the stored event's data and reports the answer to the callback, tagged
 * "meetmap_get".
 */
public class MeetmapAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public MeetmapAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getMeetmap() {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                mResultCallback.notifySuccess("meetmap_get", response);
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
                            mResultCallback.notifyError("meetmap_get", error);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "meetmap_get");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));
                params.put("lang", Locale.getDefault().getLanguage());

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
