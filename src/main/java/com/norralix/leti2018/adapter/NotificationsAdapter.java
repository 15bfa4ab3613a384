/*
 * Shows each Notification's message text in a RecyclerView row and passes row taps to the listener
 * given at construction. Every row uses the same layout, and onBindViewHolder sets the text, then
 * rebinds the click handler to the notification now in that row.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Notification;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Notification notification);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.notification_text);
        }
        /**
         * Called on every bind, so a recycled row reports the notification it now shows.
         */
        public void bind(final Notification notification, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(notification);
                }
            });
        }
    }

    private final OnItemClickListener listener;

    /**
     * Held by reference and only read here, so the owner must call a notify method after changing
     * it for the rows to update.
     */
    private ArrayList<Notification> notificationArrayList;
    private Context mContext;

    public NotificationsAdapter(Context mContext, ArrayList<Notification> notificationArrayList, OnItemClickListener listener) {
        this.mContext= mContext;
        this.notificationArrayList = notificationArrayList;
        this.listener = listener;
    }

    @Override
    public NotificationsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationsAdapter.MyViewHolder holder, final int position) {
        holder.title.setText(notificationArrayList.get(position).getMessage());
        holder.bind(notificationArrayList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return notificationArrayList.size();
    }
}
