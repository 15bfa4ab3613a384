package com.norralix.leti2018.api;

import android.content.Context;

/**
 * Tells the server that the user opened one content (a board, for example) of a page of the
 * stored event. Nothing waits for the answer, so success and failure are not reported.
 */
public class AccesPageAPI {

    private Context mContext;
    private int mPage;

    public AccesPageAPI(Context context, int page){
        mContext = context;
        mPage = page;
    }

    public void addInteractionContent(final int content) {
        // With no callback, the answer and any failure are dropped. The stored event and token are
        // sent as well.
        new EventActionAPI(null, mContext).post("access_add_interaction",
                "page", String.valueOf(mPage), "content", String.valueOf(content));
    }
}
