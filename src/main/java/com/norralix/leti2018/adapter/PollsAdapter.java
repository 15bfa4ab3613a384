/*
 * Shows a list of polls, one row per question, and passes the tapped Poll to OnItemClickListener.
 * Each bind sets the row's status icons from the poll's closed flag and the user's vote. It then
 * colors the row by the poll's play flag, setting every color in both branches so recycled rows
 * keep no old styling.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Poll;

import java.util.ArrayList;

public class PollsAdapter extends RecyclerView.Adapter<PollsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Poll> pollArrayList;
    private final PollsAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Poll item);
    }

    public PollsAdapter(Context mContext, ArrayList<Poll> pollArrayList, PollsAdapter.OnItemClickListener listener) {
        this.mContext = mContext;
        this.pollArrayList = pollArrayList;
        this.listener =listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView closed, voted;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_poll_title);
            closed = (ImageView) view.findViewById(R.id.item_poll_closed);
            voted = (ImageView) view.findViewById(R.id.item_poll_voted);
            linearLayout = (LinearLayout) view.findViewById(R.id.item_poll_layout);
        }

        /**
         * Re-set on every bind so that a recycled holder reports the poll it now displays.
         */
        public void bind(final Poll poll, final PollsAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(poll);
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_poll, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Poll poll =  pollArrayList.get(position);
        holder.title.setText(poll.getQuestion());
        holder.bind(poll, listener);

        // A closed poll shows only the closed icon, even if the user voted. An open poll shows the
        // voted icon only when getMy_vote is non-zero.
        if(poll.getClosed() == 1){
            holder.closed.setVisibility(View.VISIBLE);
            holder.voted.setVisibility(View.GONE);
        }else{
            holder.closed.setVisibility(View.GONE);
            if(poll.getMy_vote() == 0){
                holder.voted.setVisibility(View.GONE);
            }else{
                holder.voted.setVisibility(View.VISIBLE);
            }
        }

        // A play value of 1 gets a fixed highlight background with white text and icons; any other
        // value gets the fixed light style with the green icon tint.
        if (poll.getPlay() == 1){
            holder.linearLayout.setBackgroundColor(Color.parseColor("#3b8bec"));
            holder.title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.voted.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.closed.setColorFilter(mContext.getResources().getColor(android.R.color.white));
        }else{
            holder.linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.title.setTextColor(Color.parseColor("#262626"));
            holder.voted.setColorFilter(mContext.getResources().getColor(R.color.colorGreenIcon));
            holder.closed.setColorFilter(mContext.getResources().getColor(R.color.colorGreenIcon));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor. The adapter keeps that list
        // itself, not a copy, so callers that change it must notify the adapter.
        return pollArrayList.size();
    }


}
