/*
 * Builds one form-encoded POST to the event API and queues it on the shared Volley queue. The body
 * carries the action and the stored event id and token, then the caller's pairs, which may
 * overwrite them. The answer or the failure goes to the callback, tagged with the action. With no
 * callback the request is still sent and its result is dropped, which is how AccesPageAPI uses it.
 */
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
 * Sends one action of the stored event with the user's token and reports the answer to the
 * callback (if any), tagged with the action's name.
 */
public class EventActionAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public EventActionAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    /** keysAndValues: the action's own fields, e.g. "id", "7"; "event" or "token" among them replace the stored ones. */
    public void post(final String action, final String... keysAndValues) {

        String url = "https://eventapp.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                // A JSONException thrown by the callback while it reads the answer
                                // is only printed; notifyError is not called for it.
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
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));
                // Pairs are read two at a time and put after the defaults, so ("event", "12")
                // replaces the stored event. With an odd count the last key has no value and is
                // skipped: ("a", "1", "b") sends only a=1.
                for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                    params.put(keysAndValues[i], keysAndValues[i + 1]);
                }

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
