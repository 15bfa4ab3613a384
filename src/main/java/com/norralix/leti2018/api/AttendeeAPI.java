package com.norralix.leti2018.api;

import android.content.Context;

/**
 * Asks the server for the attendees of the stored event and reports the answer to the callback,
 * tagged "attendee_get_event". It sends the time of the last attendee refresh (server time, ""
 * before the first one), so the server can answer only what changed since then.
 */
public class AttendeeAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public AttendeeAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getAttendees() {
        // The stored value is sent as is, in server time, with no conversion to local time; ""
        // before the first refresh.
        new EventActionAPI(mResultCallback, mContext).post("attendee_get_event",
                "last_update", PreferencesNorralix.getAttendeeLastUpdate(mContext));
    }
}
