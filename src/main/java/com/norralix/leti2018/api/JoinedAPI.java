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
 * Asks the server whether the user of a token has joined an event and reports the answer to the
 * callback, tagged "is_joined".
 */
public class JoinedAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public JoinedAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void isJoined(final String token, final int event) {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                mResultCallback.notifySuccess("is_joined", response);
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
                            mResultCallback.notifyError("is_joined", error);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "is_joined");
                params.put("event", String.valueOf(event));
                params.put("token", token);

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
