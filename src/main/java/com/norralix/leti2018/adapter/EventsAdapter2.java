/*
 * RecyclerView adapter with one row per Event in the given list, using the layout chosen at
 * construction. onBindViewHolder fills in the name, a "start - end" date line and the place, and
 * loads the logo with Picasso through the logo method. A subclass can override that method, or
 * pick another layout through the protected constructor. Each bind wires the row's click to the
 * event it currently shows and passes it to the listener.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.CustomView.RoundedBitmap;
import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Event;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * List of the user's events: round logo, name, dates and place; a tap hands the event to the
 * listener.
 */
public class EventsAdapter2 extends RecyclerView.Adapter<EventsAdapter2.MyViewHolder> {

    private Context mContext;
    private ArrayList<Event> eventArrayList;
    private final OnItemClickListener listener;
    private final int layout;

    public EventsAdapter2(Context mContext, ArrayList<Event> eventArrayList, final OnItemClickListener listener) {
        // The public constructor uses item_event_list. The protected one lets a subclass choose a
        // layout, which must use the same view ids.
        this(mContext, eventArrayList, listener, R.layout.item_event_list);
    }

    protected EventsAdapter2(Context mContext, ArrayList<Event> eventArrayList, final OnItemClickListener listener, int layout) {
        this.mContext = mContext;
        this.eventArrayList = eventArrayList;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must contain event_logo, event_name, event_date and event_place,
        // because MyViewHolder looks them up.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Event event = eventArrayList.get(position);
        // A new click listener is set on every bind, so a recycled row reports the event it now
        // shows, not one it showed before.
        holder.bind(event, listener);

        holder.nameEvent.setText(event.getName());
        // The stored date strings are joined as they are. For example, a start of "10/05" and an
        // end of "12/05" show as "10/05 - 12/05".
        holder.dateEvent.setText(event.getDate_start() + " - " + event.getDate_end());
        holder.placeEvent.setText(event.getUbicacion());

        // With no logo the app icon is set, so recycled rows never keep another event's logo.
        if (event.getLogo() != null && !event.getLogo().equals("")) {
            // The load runs asynchronously, and the logo method adds its transform to the request
            // before into() starts it.
            logo(Picasso.with(mContext).load(event.getLogo())).into(holder.logoEvent);
        } else {
            holder.logoEvent.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /** The list shows the logo round. */
    protected RequestCreator logo(RequestCreator request) {
        // A subclass can override this to change the transform or return the request without one.
        return request.transform(new RoundedBitmap.BitmapTransform());
    }

    @Override
    public int getItemCount() {
        // The constructor stores the caller's list without copying it. The owner must call a
        // notify method after changing it.
        return eventArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoEvent;
        private TextView nameEvent;
        private TextView dateEvent;
        private TextView placeEvent;

        public MyViewHolder(View view) {
            super(view);

            this.logoEvent = view.findViewById(R.id.event_logo);
            this.nameEvent = view.findViewById(R.id.event_name);
            this.dateEvent = view.findViewById(R.id.event_date);
            this.placeEvent = view.findViewById(R.id.event_place);
        }

        public void bind(final Event event, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(event);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Event object);
    }
}
