/*
 * Binds leaderboard entries to list rows that show the attendee's name, an avatar and the score
 * with its elapsed time, and passes row clicks to the listener given at construction. Each bind
 * replaces the row's click handler, so a recycled view reports the entry it now shows.
 */
package com.norralix.leti2018.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.quiz.model.LeaderBoard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder> {

    private ArrayList<LeaderBoard> leaderBoardArrayList;
    private Context context;
    private final OnItemClickListener listener;


    /**
     * Keeps the caller's list itself, so later changes to it appear only after the usual
     * RecyclerView notify calls.
     */
    public LeaderboardAdapter(ArrayList<LeaderBoard> leaderBoardArrayList, Context context, OnItemClickListener listener) {
        this.leaderBoardArrayList = leaderBoardArrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override

    public int getItemCount() {

        return leaderBoardArrayList.size();

    }

    public interface OnItemClickListener {

        void onItemClick(LeaderBoard leaderBoard);

    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name, points;
        public ImageView imageView;


        public MyViewHolder(View view) {

            super(view);

            name = view.findViewById(R.id.leader_name);
            points = view.findViewById(R.id.leader_points);
            imageView = view.findViewById(R.id.leader_image);



        }

        public void bind(final LeaderBoard leaderBoard, final LeaderboardAdapter.OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    listener.onItemClick(leaderBoard);

                }
            });
        }
    }


    @Override

    public LeaderboardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_leaderboard, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override

    public void onBindViewHolder(LeaderboardAdapter.MyViewHolder holder, int position) {

        LeaderBoard leaderBoard = leaderBoardArrayList.get(position);

        holder.bind(leaderBoard, listener);
        // Without an attendee, only the score text is set for the row.
        if(leaderBoard.getAttendee()!=null){
            holder.name.setText(leaderBoard.getAttendee().getName(context)+" "+leaderBoard.getAttendee().getLastName(context));
            // An empty image path skips loading and shows the default avatar.
            if(!leaderBoard.getAttendee().getImg(context).equals(""))
                Picasso.with(context).load(leaderBoard.getAttendee().getImg(context)).into(holder.imageView);
            else {
                // Cancelling first stops a load started for this view's previous row from
                // replacing the default avatar later.
                Picasso.with(context).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.mipmap.ic_flat_avatar);
            }
        }
        // A time of 75 seconds with 8 correct answers reads "8 pts / 01:15".
        final int minutes = (leaderBoard.getTime() % 3600 / 60);
        final int seconds = leaderBoard.getTime() % 60;

        String timeFormatted = String.format("%02d:%02d", minutes, seconds);
        holder.points.setText(leaderBoard.getCorrect()+" pts" + " / " + timeFormatted);

    }
}
