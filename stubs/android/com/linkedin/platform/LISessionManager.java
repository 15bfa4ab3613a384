// Plain stand-in for the LinkedIn SDK sign-in service (no registry serves the SDK). It reports an
// auth error unless a test's own call to signIn has put a profile in; APIHelper then answers that
// profile's JSON. Only the members LoginActivity calls, plus signIn/signOut for tests.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    private static LISessionManager instance;
    static String emailAddress;

    public static LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /** Tests: the e-mail address of the profile the next sign-in gets. */
    public static void signIn(String email) {
        emailAddress = email;
    }

    /** Tests: no profile signed in, sign-in reports an auth error. */
    public static void signOut() {
        signIn(null);
    }

    /**
     * Answers at once from signIn's state and ignores the scope. The SDK instead hands sign-in to
     * the LinkedIn app.
     */
    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        if (emailAddress == null) {
            listener.onAuthError(new LIAuthError());
        } else {
            listener.onAuthSuccess();
        }
    }

    /** The real SDK finishes its sign-in screen's answer here; the stand-in opens no screen. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
