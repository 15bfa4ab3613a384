// Plain stand-in for the LinkedIn SDK sign-in service: answers a people request with the e-mail
// address of the signed-in profile (LISessionManager.signIn), or an API error when none is signed in.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHelper {

    private static APIHelper instance;

    public static APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    /**
     * The url is ignored; the SDK sends the request to it.
     */
    public void getRequest(Context context, String url, ApiListener listener) {
        if (LISessionManager.emailAddress == null) {
            listener.onApiError(new LIApiError());
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("emailAddress", LISessionManager.emailAddress);
        } catch (JSONException e) {
            listener.onApiError(new LIApiError());
            return;
        }
        listener.onApiSuccess(new ApiResponse(profile));
    }
}
