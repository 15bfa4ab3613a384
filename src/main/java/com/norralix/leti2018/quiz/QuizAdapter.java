/*
 * Binds a list of Quiz objects to rows showing the title and a marker image, and forwards row taps
 * to the listener given in the constructor. The list is kept by reference, so the owner fills it
 * and calls notifyDataSetChanged to update the rows.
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
import com.norralix.leti2018.quiz.model.Quiz;

import java.util.ArrayList;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Quiz> quizArrayList;
    private final OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_quiz_title);
            imageView = (ImageView)view.findViewById(R.id.item_quiz_maked);
        }

        /**
         * A new click listener is set on every bind, so a recycled row reports the quiz it
         * currently shows, not the one it was first created for.
         */
        public void bind(final Quiz quiz, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(quiz);
                }
            });
        }
    }


    public QuizAdapter(Context mContext, ArrayList<Quiz> quizArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.quizArrayList = quizArrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_quiz, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Quiz quiz = quizArrayList.get(position);
        holder.bind(quiz, listener);
        holder.title.setText(quiz.getTitle());
        // Only a maked value of 1 shows the marker. Visibility is set in both branches because a
        // reused holder keeps whatever state its last quiz left.
        if (quiz.getMaked() == 1) {
            holder.imageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on every call, so the count follows items the owner appends,
        // once the owner has sent a notify.
        return quizArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Quiz quiz);
    }
}
