package com.norralix.leti2018.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.norralix.leti2018.R;

/**
 * Handles the "key" extra that SplashScreenMapActivity sends: on "register" it asks the push
 * service for this device's token and broadcasts "registrationComplete" with it.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // IntentService takes a name for its worker thread; the class name is used.
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Comparing on the literal means a missing extra gives false instead of a
        // NullPointerException; any other key is ignored.
        if ("register".equals(intent.getStringExtra("key"))) {
            // getToken blocks on the network. That is allowed here because onHandleIntent runs on
            // the service's worker thread, not the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");

            Intent registrationComplete = new Intent("registrationComplete");
            registrationComplete.putExtra("token", token);
            // A local broadcast: only receivers registered in this app's process get the token.
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }
    }
}
