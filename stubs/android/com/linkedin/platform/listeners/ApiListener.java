// Plain stand-in for the LinkedIn SDK sign-in service: the answer to an APIHelper request.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {

    void onApiSuccess(ApiResponse result);

    void onApiError(LIApiError error);
}
