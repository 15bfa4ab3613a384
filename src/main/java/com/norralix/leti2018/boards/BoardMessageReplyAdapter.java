/*
 * Binds each reply in a list to a row. The author is looked up in the local Attendee table by the
 * reply's user id, the server date is shown in local time, and the like icon and count come from
 * the reply's liked and times_liked fields. Taps on the author picture and on the like icon pass
 * the reply to the listener; the adapter itself changes no data.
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
import com.norralix.leti2018.api.ParseLocalTime;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Lists the replies of a board message: author (or "deleted" when not in the local attendees),
 * time, text and likes; the author's picture and the like icon go to the listener.
 */
public class BoardMessageReplyAdapter extends RecyclerView.Adapter<BoardMessageReplyAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference: the rows and the count follow this list's current contents.
     */
    private ArrayList<MessageBoard> replies;
    private final OnItemClickListener listener;
    private AttendeeDAOImplem attendeeDAOImplem;
    private EventDatabase eventDatabase;

    public interface OnItemClickListener {
        void onItemClick(MessageBoard item);
        void likeMessage(MessageBoard item);
    }

    public BoardMessageReplyAdapter(Context context, ArrayList<MessageBoard> replies, OnItemClickListener listener, AttendeeDAOImplem attendeeDAOImplem, EventDatabase eventDatabase) {
        this.context = context;
        this.replies = replies;
        this.listener = listener;
        this.attendeeDAOImplem = attendeeDAOImplem;
        this.eventDatabase = eventDatabase;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_message_board_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MessageBoard reply = replies.get(position);
        // Runs one database query for each row that is bound. An unknown user id gives an empty
        // Attendee with id 0.
        Attendee author = attendeeDAOImplem.selectAttendee(eventDatabase, reply.getUser());
        // Id 0 means there is no local attendee row, so the name getters are not called and the
        // deleted label is shown instead.
        holder.name.setText(author.getId() == 0 ? context.getString(R.string.attendee_deleted)
                : author.getName(context) + " " + author.getLastName(context));
        // Converts the server's UTC date, e.g. "2018-03-01 10:00:00", to the device's time zone. A
        // date that does not parse is shown as it was received.
        holder.time.setText(ParseLocalTime.parseDateTime(reply.getDate()));
        holder.text.setText(reply.getMessage().trim());
        holder.likes.setText(String.valueOf(reply.getTimes_liked()));
        // liked 0 shows the outlined heart; any other value shows the filled board icon.
        holder.like.setImageResource(reply.getLiked() == 0 ? R.drawable.ic_favorite_border_black_24dp : R.drawable.ic_like_board);
        // Both listeners are set again on every bind, so a recycled row reports the reply it now
        // shows.
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(reply);
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.likeMessage(reply);
            }
        });
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage, like;
        TextView name, time, text, likes;

        public MyViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.reply_user_image);
            name = view.findViewById(R.id.reply_name);
            time = view.findViewById(R.id.reply_time);
            text = view.findViewById(R.id.reply_text);
            like = view.findViewById(R.id.reply_like);
            likes = view.findViewById(R.id.reply_number_like);
        }
    }
}
