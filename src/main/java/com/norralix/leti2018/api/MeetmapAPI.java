package com.norralix.leti2018.api;

import android.content.Context;

import java.util.Locale;

/**
 * Asks the server for the stored event's data and reports the answer to the callback, tagged
 * "meetmap_get".
 */
public class MeetmapAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public MeetmapAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getMeetmap() {
        // The language is read on every call, so a change of device language takes effect on the
        // next request.
        new EventActionAPI(mResultCallback, mContext).post("meetmap_get", "lang", Locale.getDefault().getLanguage());
    }
}
