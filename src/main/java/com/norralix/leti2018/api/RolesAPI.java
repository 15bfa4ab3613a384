/*
 * Requests the role and subrole lists for the current event by POSTing form parameters to the
 * events API through the shared Volley queue. Each call queues one request and returns at once.
 * Later, the raw response or the VolleyError goes to the callback given to the constructor, tagged
 * with the action name so one callback can tell the two replies apart.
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

public class RolesAPI {

    /**
     * May be null, in which case responses and errors are dropped.
     */
    private IResult mResultCallback = null;
    private Context mContext;

    public RolesAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    /**
     * The event id is read inside getParams, which Volley calls when it builds the request body.
     * The id therefore reflects what is saved at send time, not when getRoles was called.
     */
    public void getRoles() {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                // The response string is handed over unparsed. A JSONException
                                // thrown by the callback is caught and only printed, so it does
                                // not propagate into Volley.
                                mResultCallback.notifySuccess("meetmap_get_roles", response);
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
                            mResultCallback.notifyError("meetmap_get_roles", error);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "meetmap_get_roles");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));

                return params;
            }

        };

        // Queued requests run asynchronously, so the listeners are called later and never during
        // this method.
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Follows the same flow as getRoles and differs only in the action it sends and the tag it
     * passes to the callback.
     */
    public void getSubRoles() {

        String url = "https://events-api.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mResultCallback != null) {
                            try {
                                mResultCallback.notifySuccess("meetmap_get_subroles", response);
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
                            mResultCallback.notifyError("meetmap_get_subroles", error);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "meetmap_get_subroles");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));

                return params;
            }

        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
