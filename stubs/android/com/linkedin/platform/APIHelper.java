// Plain stand-in for the LinkedIn SDK sign-in service: answers a people request with the fields
// of the signed-in profile (LISessionManager.signIn) that the URL's field selector asks for, or an
// API error when no profile is signed in.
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

    public void getRequest(Context context, String url, ApiListener listener) {
        if (LISessionManager.emailAddress == null) {
            listener.onApiError(new LIApiError("not signed in"));
            return;
        }
        JSONObject profile = new JSONObject();
        int start = url.indexOf(":(");
        String selector = start < 0 ? "" : url.substring(start + 2, url.lastIndexOf(')'));
        try {
            for (String field : selector.split(",")) {
                switch (field) {
                    case "email-address":
                        profile.put("emailAddress", LISessionManager.emailAddress);
                        break;
                    case "first-name":
                        profile.put("firstName", LISessionManager.firstName);
                        break;
                    case "last-name":
                        profile.put("lastName", LISessionManager.lastName);
                        break;
                    case "formatted-name":
                        profile.put("formattedName", LISessionManager.firstName + " " + LISessionManager.lastName);
                        break;
                }
            }
        } catch (JSONException e) {
            listener.onApiError(new LIApiError(e.getMessage()));
            return;
        }
        listener.onApiSuccess(new ApiResponse(profile));
    }
}
