package com.norralix.leti2018.adapter;

import android.content.Context;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Event;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * The user's events as cards: a wide logo over the name, dates and place; a tap hands the event
 * to the listener.
 */
public class EventsGridAdapter extends EventsAdapter2 {

    public EventsGridAdapter(Context mContext, ArrayList<Event> eventArrayList, final OnItemClickListener listener) {
        super(mContext, eventArrayList, listener, R.layout.item_event_grid);
    }

    /**
     * The request passes through unchanged, so this grid adds nothing to how the logo is loaded.
     */
    @Override
    protected RequestCreator logo(RequestCreator request) {
        return request;
    }
}
