// Plain stand-in for the LinkedIn SDK sign-in service: the answer to LISessionManager.init.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
