package com.norralix.leti2018.api;

import android.content.Context;

/**
 * Asks the server whether the user of a token has joined an event and reports the answer to the
 * callback, tagged "is_joined".
 */
public class JoinedAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public JoinedAPI(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void isJoined(final String token, final int event) {
        // The given event and token replace the stored ones, so any event and token can be
        // checked.
        new EventActionAPI(mResultCallback, mContext).post("is_joined", "event", String.valueOf(event), "token", token);
    }
}
