package com.norralix.leti2018.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server that the user opened one content (a board, for example) of a page of the
 * stored event. Nothing waits for the answer, so success and failure are not reported.
 */
public class AccesPageAPI {

    private Context mContext;
    private int mPage;

    public AccesPageAPI(Context context, int page){
        mContext = context;
        mPage = page;
    }

    public void addInteractionContent(final int content) {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "access_add_interaction");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));
                params.put("page", String.valueOf(mPage));
                params.put("content", String.valueOf(content));

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
