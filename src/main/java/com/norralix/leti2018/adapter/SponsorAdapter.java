/*
 * Lists sponsors, stored as Attendee objects, with full name and picture, and passes the tapped
 * Attendee to OnItemClickListener. A picture loads through Picasso when an image string is
 * present; otherwise the row shows a bundled avatar. SponsorCategoryAdapter builds one of these
 * per category row for that category's sponsors.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Attendee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Attendee> attendeeArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Attendee item);
    }

    public SponsorAdapter(Context mContext, ArrayList<Attendee> attendeeArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.attendeeArrayList = attendeeArrayList;
        this.listener =listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameAttendee;
        public ImageView imageAttendee;

        public MyViewHolder(View view) {
            super(view);

            imageAttendee = (ImageView) view.findViewById(R.id.itemImageSponsor);
            nameAttendee = (TextView) view.findViewById(R.id.itemNameSponsor);
        }

        /**
         * Reattached on every bind so a recycled row reports its current attendee.
         */
        public void bind(final Attendee attendee, final SponsorAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(attendee);
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_sponsor, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Attendee attendee =  attendeeArrayList.get(position);
        holder.bind(attendee, listener);

        // First and last name are joined by one space; both getters take the context.
        holder.nameAttendee.setText(attendee.getName(mContext) + " " + attendee.getLastName(mContext));
        // Only a non-empty image string starts a Picasso load; the else branch covers the empty
        // case.
        if(!attendee.getImg(mContext).equals("")){
            // Fetches getImg again by position instead of reusing the attendee above; both refer
            // to the same list element.
            Picasso.with(mContext).load(attendeeArrayList.get(position).getImg(mContext)).into(holder.imageAttendee);
        }else{
            // Cancelling a pending load and setting the avatar explicitly also clears any image left
            // by a recycled row.
            Picasso.with(mContext).cancelRequest(holder.imageAttendee);
            holder.imageAttendee.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_flat_avatar));
        }
    }

    @Override
    public int getItemCount() {
        return attendeeArrayList.size();
    }


}
