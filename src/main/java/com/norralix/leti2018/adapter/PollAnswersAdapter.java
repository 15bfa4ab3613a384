/*
 * Renders each answer of one poll as a list row and reports taps through OnItemClickListener.
 * onBindViewHolder picks one of three styles per answer (voted, selected or plain) and writes a
 * "votes / percent" label from the answer's votes and the poll's total. That label is shown only
 * when the poll allows results and the adapter's option_voted is non-zero. The poll and
 * option_voted are adapter state: updatePoll and updateOptionVoted replace them but redraw
 * nothing, so rows change only when they are bound again after the caller notifies the adapter.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Poll;
import com.norralix.leti2018.model.PollAnswer;

import java.util.ArrayList;

public class PollAnswersAdapter extends RecyclerView.Adapter<PollAnswersAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<PollAnswer> pollAnswerArrayList;
    /**
     * Receives the tapped PollAnswer; it is final, so every row reports to the same listener for
     * the adapter's whole life.
     */
    private final PollAnswersAdapter.OnItemClickListener listener;
    private Poll poll;
    /**
     * Zero keeps the results label hidden on every row; any other value lets it show when the poll
     * allows results.
     */
    private int option_voted;

    public interface OnItemClickListener {
        void onItemClick(PollAnswer item);
    }

    public PollAnswersAdapter(Context mContext, Poll poll, int option_voted, ArrayList<PollAnswer> pollAnswerArrayList, PollAnswersAdapter.OnItemClickListener listener) {
        this.mContext = mContext;
        this.pollAnswerArrayList = pollAnswerArrayList;
        this.listener =listener;
        this.poll = poll;
        this.option_voted = option_voted;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, textResults;
        public ImageView imageView;
        public LinearLayout layoutResults, backgroundLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_poll_answer_text);
            imageView = (ImageView) view.findViewById(R.id.item_poll_answer_icon);
            textResults = (TextView) view.findViewById(R.id.item_poll_answer_results_text);
            layoutResults = (LinearLayout) view.findViewById(R.id.item_poll_answer_results);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.item_poll_answer_layout);
        }

        /**
         * The click listener is set on every bind, so a recycled holder reports the answer it now
         * shows, not the one it was created for.
         */
        public void bind(final PollAnswer pollAnswer, final PollAnswersAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(pollAnswer);
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_poll_answer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        PollAnswer pollAnswer =  pollAnswerArrayList.get(position);
        holder.bind(pollAnswer, listener);
        holder.title.setText(pollAnswer.getAnswer());

        // A voted answer wins over a selected one. Each branch sets the icon, tint, text color and
        // background, so a recycled row keeps nothing from its earlier style.
        if(pollAnswer.getVoted() == 1){
            holder.imageView.setImageResource(R.drawable.ic_poll_selected);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer_voted));
        }else if (pollAnswer.getSelected() == 1){
            holder.imageView.setImageResource(R.drawable.ic_poll_option);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer_selected));
        }else{
            holder.imageView.setImageResource(R.drawable.ic_poll_option);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorNorralix));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer));
        }

        // Fallback label when the poll has no votes; it also avoids dividing by zero.
        String textResults = "0 / 0%";
        if (poll.getTotal_votes() > 0){
            // The share is truncated, not rounded: 1 vote of 3 gives 0.333... * 100 = 33.33, cast
            // to 33, so the label reads "1 / 33%". The percentages of all answers may therefore
            // sum to less than 100.
            textResults = pollAnswer.getVotes() + " / " + (int)(((double)pollAnswer.getVotes() / (double)poll.getTotal_votes()) * 100) + "%";
        }
        holder.textResults.setText(textResults);

        // Results need both the poll's results flag equal to 1 and a non-zero option_voted;
        // otherwise the label is hidden.
        if(poll.getResults() == 1){
            if(option_voted == 0){
                holder.layoutResults.setVisibility(View.GONE);
            }else{
                holder.layoutResults.setVisibility(View.VISIBLE);
            }

        }else{
            holder.layoutResults.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return pollAnswerArrayList.size();
    }


    /**
     * Stores the option only; a notify call on the adapter is needed before bound rows pick it up.
     */
    public void updateOptionVoted(int option) {
        this.option_voted = option;
    }

    /**
     * Replaces the poll used for the results flag and the vote total; like updateOptionVoted, it
     * does not redraw any row.
     */
    public void updatePoll(Poll poll) {
        this.poll = poll;
    }
}
