/*
 * Binds a list of attendees to rows that show the photo, full name and company, and passes row
 * taps to the listener given at construction. The list is held by reference, so the owner's
 * changes appear only after it calls a notify method.
 */
package com.norralix.leti2018.boards;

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

import java.util.List;

public class DetailBoardAttendeesAdapter extends RecyclerView.Adapter<DetailBoardAttendeesAdapter.MyViewHolder> {
    private List<Attendee> attendees;
    private Context mContext;
    /**
     * Passed to every row in bind and called with that row's attendee.
     */
    private final OnItemClickListener listener;

    public DetailBoardAttendeesAdapter(Context mContext, List<Attendee> attendees,OnItemClickListener listener) {
        this.mContext = mContext;
        this.attendees = attendees;
        this.listener  = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_detail_board_attendee,
                        parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click handler is set again on each bind, so a recycled row reports the attendee it
        // now shows rather than an earlier one.
        holder.bind(attendees.get(position), listener);
        // Rows whose attendee has no image path get the default avatar, so a recycled row does not
        // keep the previous attendee's photo.
        if(attendees.get(position).getImg(mContext) != null && !attendees.get(position).getImg(mContext).equals("")) {
            Picasso.with(mContext.getApplicationContext()).load(attendees.get(position).getImg(mContext))
                    .into(holder.imageView);
        } else {
            // Any pending load for this view is cancelled first, so an earlier Picasso request
            // cannot finish later and replace the default avatar.
            Picasso.with(mContext.getApplicationContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.ic_flat_avatar);
        }
        // The name is first name and last name joined by one space, each read through the
        // context-taking getters.
        holder.name.setText(attendees.get(position).getName(mContext)+" "+attendees.get(position).getLastName(mContext));
        holder.company.setText(attendees.get(position).getCompany(mContext));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it reflects the owner's changes once notified.
        return attendees.size();
    }
    public interface OnItemClickListener {
        void onItemClick(Attendee attendee);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView name,company;


        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.detail_board_user_image);
            name = (TextView) view.findViewById(R.id.detail_board_user_name);
            company = (TextView) view.findViewById(R.id.detail_board_user_company);
        }

        /**
         * Captures this bind's attendee and listener in a new click handler, replacing any handler
         * from a previous bind.
         */
        public void bind(final Attendee attendee, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(attendee);
                }
            });
        }

    }

}
