/*
 * Renders quiz answers as tappable rows, styled by each answer's selected flag, and passes the
 * tapped QuizAnswer to the listener given in the constructor. The answer list is kept by
 * reference. Whoever changes a selection and then notifies the adapter gets the rows restyled on
 * the next bind, since styling is recomputed from the flag every time a row is bound.
 */
package com.norralix.leti2018.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.quiz.model.QuizAnswer;

import java.util.ArrayList;

public class QuizAnswersAdapter extends RecyclerView.Adapter<QuizAnswersAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<QuizAnswer> quizAnswerArrayList;
    private final OnItemClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageView;
        public LinearLayout backgroundLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_quiz_answer_text);
            imageView = (ImageView) view.findViewById(R.id.item_quiz_answer_icon);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.item_quiz_answer_layout);
        }

        /**
         * Re-registered on every bind so a recycled row reports the answer it now displays. The
         * listener itself comes from the adapter, not from the holder.
         */
        public void bind(final QuizAnswer quizAnswer, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(quizAnswer);
                }
            });
        }
    }


    public QuizAnswersAdapter(Context mContext, ArrayList<QuizAnswer> quizAnswerArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.quizAnswerArrayList = quizAnswerArrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_quiz_answer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // mContext supplies every color and drawable here, so it must be a context with this app's
        // resources.
        QuizAnswer quizAnswer = quizAnswerArrayList.get(position);
        holder.bind(quizAnswer, listener);
        holder.title.setText(quizAnswer.getAnswer());

        // A selected value of exactly 1 gives white text on the selected background. Any other
        // value gives the brand color on the plain background. The icon and its white tint are the
        // same in both cases, but every property is still set in each branch because a reused
        // holder keeps its previous styling.
        if (quizAnswer.getSelected() == 1) {
            holder.imageView.setImageResource(R.drawable.ic_poll_option);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer_selected));
        }
        else {
            holder.imageView.setImageResource(R.drawable.ic_poll_option);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorNorralix));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer));
        }
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so changes the owner makes show only after it notifies the
        // adapter.
        return quizAnswerArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(QuizAnswer quizAnswer);
    }
}
