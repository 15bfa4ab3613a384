// Plain stand-in for Google's push-token service (instance ids and their push tokens): no network.
// The instance id is a random UUID made once per install and kept in the app's preferences; a token
// is that id joined with the sender and scope it was asked for.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    private String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    /**
     * Built locally, unlike Google's class, which fetches the token over the network.
     */
    public String getToken(String authorizedEntity, String scope) {
        return getId() + ":" + authorizedEntity + ":" + scope;
    }
}
