/*
 * Binds a question's answers into result rows and colours each row by two flags on the answer.
 * Every bind first resets the row to the neutral style, then applies the "wrong" style when getMy
 * is 1 and the "correct" style when getCorrect is 1, in that order. Each row reports taps through
 * OnItemClickListener, which the holder's bind wires to the row view.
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
import com.norralix.leti2018.quiz.model.Quiz;
import com.norralix.leti2018.quiz.model.QuizAnswer;

import java.util.ArrayList;

public class QuizResultsAdapter extends RecyclerView.Adapter<QuizResultsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<QuizAnswer> quizAnswerArrayList;
    private final QuizResultsAdapter.OnItemClickListener listener;
    private Quiz quiz;

    /**
     * Looks up the text, icon and background views once per row view so binding does not search
     * the layout again.
     */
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
         * The click handler is set again on every bind because a recycled holder can show a
         * different answer than before.
         */
        public void bind(final QuizAnswer quizAnswer, final QuizResultsAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(quizAnswer);
                }
            });
        }
    }

    public QuizResultsAdapter(Context mContext, Quiz quiz, ArrayList<QuizAnswer> quizAnswerArrayList, final QuizResultsAdapter.OnItemClickListener listener) {
        this.mContext = mContext;
        // The list is held by reference, so changes to it show up after a notifyDataSetChanged
        // call.
        this.quizAnswerArrayList = quizAnswerArrayList;
        this.quiz = quiz;
        this.listener = listener;
    }

    @Override
    public QuizResultsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_quiz_answer, parent, false);

        return new QuizResultsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuizResultsAdapter.MyViewHolder holder, int position) {
        QuizAnswer option = quizAnswerArrayList.get(position);
        holder.bind(option, listener);
        holder.title.setText(option.getAnswer());
        // Restores the neutral style first, since a recycled row may still carry the wrong or
        // correct style from an earlier answer.
        holder.imageView.setImageResource(R.drawable.ic_poll_option);
        holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
        holder.title.setTextColor(mContext.getResources().getColor(R.color.colorNorralix));
        holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer));
        // The wrong background is applied here when getMy is 1.
        if (option.getMy() == 1) {
            holder.imageView.setImageResource(R.drawable.ic_poll_option);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer_wrong));
        }
        // Checked after getMy, so it wins: getMy 1 with getCorrect 1 shows the correct background,
        // getMy 1 with getCorrect 0 shows the wrong one, and both at 0 keep the neutral style.
        if (option.getCorrect() == 1) {
            holder.imageView.setImageResource(R.drawable.ic_poll_option);
            holder.imageView.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            holder.title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.background_poll_answer_correct));
        }
    }

    @Override
    public int getItemCount() {
        // One row per answer in the list passed to the constructor.
        return quizAnswerArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(QuizAnswer item);
    }
}
