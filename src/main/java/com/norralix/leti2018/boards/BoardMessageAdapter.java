/*
 * Binds board messages into list rows. Each row shows the message text, date and time, like count
 * and state, reply count, and a nested list previewing up to two replies. Taps on the row, avatar,
 * like, reply, see-replies and see-more buttons are all forwarded to the OnItemClickListener given
 * to the constructor. The author's name, company and avatar come from a local database lookup that
 * runs on a background AsyncTask per bind. The name view's tag is checked in onPostExecute so that
 * results for a recycled row are dropped.
 */
package com.norralix.leti2018.boards;

import android.content.Context;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.api.ParseLocalTime;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.sqlite.EventDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BoardMessageAdapter extends RecyclerView.Adapter<BoardMessageAdapter.MyViewHolder> {

    private Context activity;
    private ArrayList<MessageBoard> messageBoardArrayList;
    /**
     * Stored from the constructor but not read anywhere in this adapter.
     */
    private int chatDisable;
    private final OnItemClickListener listener;
    private AttendeeDAOImplem attendeeDAOImplem;
    private EventDatabase eventDatabase;

    /**
     * Callbacks the hosting screen implements. onItemClick handles author or avatar taps,
     * replyMessage handles the reply icon, likeMessage handles the like icon, and seeReplies
     * handles the row, see-replies and see-more taps.
     */
    public interface OnItemClickListener {
        void onItemClick(MessageBoard item);
        void replyMessage(MessageBoard item);
        void likeMessage(MessageBoard item);
        void seeReplies(MessageBoard item);
    }

    public BoardMessageAdapter(Context activity, int chatDisable, ArrayList<MessageBoard> messageBoardArrayList, OnItemClickListener listener, AttendeeDAOImplem attendeeDAOImplem, EventDatabase eventDatabase) {
        this.activity = activity;
        this.chatDisable = chatDisable;
        this.messageBoardArrayList = messageBoardArrayList;
        this.listener = listener;
        this.attendeeDAOImplem = attendeeDAOImplem;
        this.eventDatabase = eventDatabase;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_message_board_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // bind wires the avatar, like and row clicks first. The avatar and like listeners are then
        // set again below for the same message.
        holder.bind(messageBoardArrayList.get(position), listener);

        final MessageBoard message = messageBoardArrayList.get(position);

        holder.liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.likeMessage(message);
            }
        });

        holder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.replyMessage(message);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(message);
            }
        });
        // The like count shows the stored number, with 0 shown as "0".
        if (message.getTimes_liked() == 0) {
            holder.numberLikes.setText("0");
        } else {
            holder.numberLikes.setText(message.getTimes_liked() + "");
        }

        // A liked flag of 0 shows the outline heart; any other value shows the filled board-like
        // icon.
        if (message.getLiked() == 0) {
            holder.liked.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
        } else {
            holder.liked.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_like_board));
        }

        holder.text.setText(messageBoardArrayList.get(position).getMessage().trim());

        try {
            // parseDate is evaluated first and parses the value as yyyy-MM-dd HH:mm:ss. If it
            // throws ParseException, the time text is cleared. For "2018-03-05 14:07:00" the
            // result is "Mar, 05 · 14:07", with the month name taken from the default locale.
            holder.timeMsg.setText(parseDate(ParseLocalTime.parseDateTime(messageBoardArrayList.get(position).getDate())) + parseDateTimes(ParseLocalTime.parseDateTime(messageBoardArrayList.get(position).getDate())));
        } catch (ParseException e) {
            holder.timeMsg.setText("");
            e.printStackTrace();
        }

        // Attendee lookup runs on the shared thread pool; the name view is tagged with the message
        // so a lookup that finishes after the holder was rebound leaves the row alone.
        holder.nameAttendee.setTag(message);
        new select_attendess(message, eventDatabase, attendeeDAOImplem, holder.userImage, holder.nameAttendee, holder.companyAtt).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // See-replies appears only when there are more than two replies, because the preview below
        // shows at most two.
        if (message.getBoardsReply().size() > 2) {
            holder.seeReplies.setVisibility(View.VISIBLE);
            holder.seeReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.seeReplies(message);
                }
            });
        } else {
            holder.seeReplies.setVisibility(View.GONE);
        }

        // Reads the text view's current line count; above five lines a see-more link appears, and
        // it opens the same replies callback as see-replies.
        if (holder.text.getLineCount() > 5) {
            holder.seeMore.setVisibility(View.VISIBLE);
            holder.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.seeReplies(message);
                }
            });
        } else {
            holder.seeMore.setVisibility(View.GONE);
        }

        // fewReplies belongs to the holder and is reused across binds, so it is cleared before it
        // is filled with the first reply and, if present, the second. The contains checks stop the
        // same object being added twice. With five replies, the preview shows replies 0 and 1 and
        // the counter shows "5".
        holder.fewReplies.clear();
        if (message.getBoardsReply().size() > 0) {
            if (!holder.fewReplies.contains(message.getBoardsReply().get(0))) {
                holder.fewReplies.add(message.getBoardsReply().get(0));
            }
            if (message.getBoardsReply().size() > 1) {
                if (!holder.fewReplies.contains(message.getBoardsReply().get(1))) {
                    holder.fewReplies.add(message.getBoardsReply().get(1));
                }
            }
        }

        String numAnswer = String.valueOf(message.getBoardsReply().size());
        holder.numberAnswers.setText(numAnswer);
        // A new layout manager and reply adapter are created on every bind and attached to the
        // row's nested list. Reply taps and likes are forwarded to the outer listener.
        RecyclerView rv = (RecyclerView) holder.itemView.findViewById(R.id.listRepliesBoard);
        RecyclerView.LayoutManager repliesLayoutManager = new LinearLayoutManager(activity);
        RecyclerView.Adapter repliesAdapter = new BoardMessageReplyAdapter2(activity, holder.fewReplies, new BoardMessageReplyAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBoard item) {
                listener.onItemClick(item);
            }

            @Override
            public void likeMessage(MessageBoard item) {
                listener.likeMessage(item);
            }
        }, attendeeDAOImplem, eventDatabase);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(repliesLayoutManager);
        rv.setAdapter(repliesAdapter);
    }

    /**
     * Runs the attendee lookup for one message off the main thread and then fills the name,
     * company and avatar views it was given.
     */
    private class select_attendess extends AsyncTask<Integer, String, Attendee> {

        private MessageBoard messageBoard;
        private EventDatabase eventDatabase;
        private AttendeeDAOImplem attendeeDAOImplem;
        private ImageView imageView;
        private TextView textView;
        private TextView company;

        public select_attendess(MessageBoard messageBoard, EventDatabase eventDatabase, AttendeeDAOImplem attendeeDAOImplem, ImageView imageView, TextView textView, TextView company) {
            this.messageBoard = messageBoard;
            this.eventDatabase = eventDatabase;
            this.attendeeDAOImplem = attendeeDAOImplem;
            this.imageView = imageView;
            this.textView = textView;
            this.company = company;
        }

        @Override
        protected Attendee doInBackground(Integer... integers) {
            // Looks up the message's user id in the local database; this runs on the executor
            // thread.
            return attendeeDAOImplem.selectAttendee(eventDatabase, messageBoard.getUser());
        }

        @Override
        protected void onPostExecute(Attendee attendee) {
            super.onPostExecute(attendee);
            // The tag is compared by identity. If the holder was rebound to another message while
            // the lookup ran, the tag no longer matches and nothing is written.
            if (textView.getTag() != messageBoard) return;
            textView.setText(attendee.getName(activity) + " " + attendee.getLastName(activity));
            company.setText(attendee.getCompany(activity));

            // An attendee id of 0 means the lookup found no record, so the avatar placeholder and
            // the deleted-attendee text replace the name set just above.
            if (attendee.getId() != 0) {
                // If there is an image path, ImageLoader loads it into the view. Otherwise any
                // pending load on this recycled view is cancelled first, so an earlier row's image
                // cannot replace the placeholder.
                if (!attendee.getImg(activity).equals("")) {
                    ImageLoader.getInstance().displayImage(attendee.getImg(activity), imageView);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(imageView);
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_flat_avatar));
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_flat_avatar));
                textView.setText(activity.getResources().getString(R.string.attendee_deleted));
            }

            // Re-sets the avatar click after the lookup, still reporting the message this task was
            // started for.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(messageBoard);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messageBoardArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the message id as the stable row id.
        return messageBoardArrayList.get(position).getId();
    }

    /**
     * Takes the text after the first space and keeps hours and minutes: "2018-03-05 14:07:00"
     * gives "14:07".
     */
    private String parseDateTimes(final String inputDate) {
        String[] parts = inputDate.split(" ");
        String[] times = parts[1].split(":");
        return times[0] + ":" + times[1];
    }

    /**
     * Formats as month abbreviation and day followed by " · ", which is the prefix before the time
     * from parseDateTimes.
     */
    private String parseDate(final String inputDate) throws ParseException {

        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(inputDate);
        return new SimpleDateFormat("MMM, dd").format(date) + " \u00b7 ";
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage, uploadImage, liked, answer;
        TextView timeMsg, nameAttendee, companyAtt, text, numberLikes, numberAnswers, seeReplies;
        LinearLayout seeMore;
        /**
         * Reply preview list owned by this holder; it is passed by reference to the nested reply
         * adapter built in onBindViewHolder.
         */
        ArrayList<MessageBoard> fewReplies;
        ConstraintLayout mConstraintLayout;

        public MyViewHolder(View view) {
            super(view);
            userImage = (ImageView) view.findViewById(R.id.mes_user_image);
            nameAttendee = (TextView) view.findViewById(R.id.mes_name);
            companyAtt = (TextView) view.findViewById(R.id.mes_company);
            timeMsg = (TextView) view.findViewById(R.id.mes_time);
            text = (TextView) view.findViewById(R.id.mes_text);
            uploadImage = (ImageView) view.findViewById(R.id.mes_upload_image);
            liked = (ImageView) view.findViewById(R.id.mes_like);
            numberLikes = (TextView) view.findViewById(R.id.mes_number_like);
            answer = (ImageView) view.findViewById(R.id.mes_text_icon);
            numberAnswers = (TextView) view.findViewById(R.id.mes_number_answers);
            seeReplies = (TextView) view.findViewById(R.id.mes_see_more_replies);
            seeMore = (LinearLayout) view.findViewById(R.id.layout_see_more);
            mConstraintLayout = (ConstraintLayout) view.findViewById(R.id.clickLayoutMessage);

            fewReplies = new ArrayList<>();
        }

        /**
         * Sets the click handlers for the avatar, like icon and whole-row layout. The row layout
         * handler is set only here and opens the replies for this message.
         */
        public void bind(final MessageBoard messageBoard, final OnItemClickListener listener) {

            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(messageBoard);
                }
            });

            liked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.likeMessage(messageBoard);
                }
            });

            mConstraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.seeReplies(messageBoard);
                }
            });

        }
    }
}
