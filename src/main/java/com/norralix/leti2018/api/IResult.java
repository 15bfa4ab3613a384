package com.norralix.leti2018.api;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Callback of the API classes: each answer or failure arrives tagged with the action that was
 * requested, so one callback can route several requests.
 */
public interface IResult {

    /**
     * May throw JSONException; EventActionAPI catches and prints it.
     */
    void notifySuccess(String requestType, String response) throws JSONException;

    void notifyError(String requestType, VolleyError error);
}
