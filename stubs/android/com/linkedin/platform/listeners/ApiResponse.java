// Plain stand-in for the LinkedIn SDK sign-in service: an APIHelper answer's JSON body.
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public class ApiResponse {

    private JSONObject responseData;

    public ApiResponse(JSONObject responseData) {
        this.responseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return responseData;
    }
}
