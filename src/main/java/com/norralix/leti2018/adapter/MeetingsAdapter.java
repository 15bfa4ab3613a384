/*
 * Drives a RecyclerView that mixes three kinds of rows from one Meeting list: section headers, day
 * headings and meeting entries, chosen by each meeting's status. Header and day rows take their
 * text from the meeting's comment field. Meeting rows look up the other attendee through
 * AttendeeDAOImplem in the EventDatabase given to the constructor. They show that attendee's name
 * and avatar, the meeting time and the buttons that fit the meeting's status. Row taps and the
 * accept, decline and message buttons go to the caller's OnItemClickListener, and updateData swaps
 * the list contents in place and redraws every row.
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
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Meeting;
import com.norralix.leti2018.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MeetingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Meeting> meetingArrayList;
    private Context mContext;
    private final OnItemClickListener listener;
    /**
     * Used together with eventDatabase on every bind of a meeting row to turn meeting.getUser()
     * into an Attendee.
     */
    private AttendeeDAOImplem attendeeDAOImplem;
    private EventDatabase eventDatabase;


    /**
     * Has one callback for each tappable area of a meeting row; header and day rows forward no
     * clicks.
     */
    public interface OnItemClickListener {
        void onItemClick(Meeting meeting);
        void acceptClick(Meeting meeting);
        void declineClick(Meeting meeting);
        void messagesClick(Meeting meeting);
    }

    @Override
    public int getItemViewType(int position) {
        // the status doubles as view type: 8 = header, 9 = date, others = meeting
        return meetingArrayList.get(position).getStatus();
    }

    public class MyViewHolderMeeting extends RecyclerView.ViewHolder {
        public ImageView image, accept, decline, pending, message;
        public TextView name, hour;

        public MyViewHolderMeeting(View view) {
            super(view);
            image = view.findViewById(R.id.meeting_image);
            accept = view.findViewById(R.id.meeting_accept);
            decline = view.findViewById(R.id.meeting_decline);
            message = view.findViewById(R.id.meeting_message);
            name = view.findViewById(R.id.meeting_name);
            hour = view.findViewById(R.id.meeting_hour);
            pending = view.findViewById(R.id.meeting_pending);
        }

        /**
         * Called at the end of each meeting bind, so all four listeners report the meeting now
         * shown in the row.
         */
        public void bind(final Meeting meeting, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(meeting);
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.acceptClick(meeting);
                }
            });
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.declineClick(meeting);
                }
            });
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.messagesClick(meeting);
                }
            });
        }
    }

    /**
     * Uses the same layout and title view as the day holder. Being a separate class lets
     * onBindViewHolder cast each holder by its view type.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolderHeader(View view) {
            super(view);
            title = view.findViewById(R.id.meeting_header_title);
        }
    }

    public class MyViewHolderDate extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolderDate(View view) {
            super(view);
            title = view.findViewById(R.id.meeting_header_title);
        }
    }

    /**
     * The list is kept by reference, so updateData's clear and addAll also change the caller's
     * list.
     */
    public MeetingsAdapter(ArrayList<Meeting> meetingArrayList, Context mContext, AttendeeDAOImplem attendeeDAOImplem, EventDatabase eventDatabase, OnItemClickListener listener) {
        this.meetingArrayList = meetingArrayList;
        this.mContext = mContext;
        this.listener = listener;
        this.attendeeDAOImplem = attendeeDAOImplem;
        this.eventDatabase = eventDatabase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the status returned by getItemViewType. Any status other than 8 or 9, such
        // as 0 or 1, gets a meeting row.
        switch (viewType) {
            case 8:
                View itemHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_meeting_header, parent, false);
                return new MeetingsAdapter.MyViewHolderHeader(itemHeader);
            case 9:
                View itemDate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_meeting_header, parent, false);
                return new MeetingsAdapter.MyViewHolderDate(itemDate);
            default:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_meeting, parent, false);

                return new MeetingsAdapter.MyViewHolderMeeting(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        final Meeting meeting = meetingArrayList.get(position);

        // Switches on the holder's own view type, so the cast always matches the holder that
        // onCreateViewHolder built for this type.
        switch (viewHolder.getItemViewType()) {
            case 8:
                MeetingsAdapter.MyViewHolderHeader ViewHolderHeader = (MeetingsAdapter.MyViewHolderHeader) viewHolder;
                ViewHolderHeader.title.setText(meeting.getComment());
                break;
            case 9:
                MeetingsAdapter.MyViewHolderDate ViewHolderDate = (MeetingsAdapter.MyViewHolderDate) viewHolder;
                // A day row's comment holds a date in yyyy-MM-dd form. The weekday is formatted in
                // the default locale, its first letter is upper-cased and the day part of the
                // split string is added after it. For example, a weekday that formats as monday
                // with day part 05 gives "Monday, 05".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date mDate = format.parse(meeting.getComment());
                    SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
                    String dayOfTheWeek = format2.format(mDate);
                    String finalDate = dayOfTheWeek.substring(0,1).toUpperCase() + dayOfTheWeek.substring(1);
                    String[] numDay = meeting.getComment().split("-");
                    ViewHolderDate.title.setText(finalDate + ", " + numDay[2]);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                MeetingsAdapter.MyViewHolderMeeting ViewHolderMeeting = (MeetingsAdapter.MyViewHolderMeeting) viewHolder;
                // Looked up synchronously on every bind. The attendee's name, last name and image
                // are each read through a method that takes the context.
                Attendee attendee = attendeeDAOImplem.selectAttendee(eventDatabase, meeting.getUser());
                ViewHolderMeeting.name.setText(attendee.getName(mContext) + " " + attendee.getLastName(mContext));

                // Only the first two colon-separated parts are kept, so a start time of 09:30:00
                // shows as 09:30.
                String[] arr =  meeting.getTime_start().split(":");
                String hora = arr[0]+":"+arr[1];
                ViewHolderMeeting.hour.setText(hora);
                // For status 0 the weekday and day number from the meeting date are put before the
                // time. For example, a weekday that formats as tuesday, day part 12 and start
                // 09:30 give "Tuesday 12, 09:30".
                if (meeting.getStatus() == 0) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date mDate = inputFormat.parse(meeting.getDate());
                        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
                        String dayOfTheWeek = outFormat.format(mDate);
                        String finalDate = dayOfTheWeek.substring(0, 1).toUpperCase() + dayOfTheWeek.substring(1);
                        String[] numDay = meeting.getDate().split("-");
                        ViewHolderMeeting.hour.setText(finalDate + " " + numDay[2] + ", " + hora);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // With no image the layout's avatar is set again, so a recycled row drops the
                // previous attendee's photo and any load still pending for it.
                if (!attendee.getImg(mContext).equals("")) {
                    Picasso.with(mContext).load(attendee.getImg(mContext)).into(ViewHolderMeeting.image);
                } else {
                    Picasso.with(mContext).cancelRequest(ViewHolderMeeting.image);
                    ViewHolderMeeting.image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_flat_avatar));
                }

                // Status 1 shows only the message button. Status 0 hides the message button and
                // shows the pending marker when the sender is "me", or the accept and decline
                // buttons when the sender is "he".
                if (meeting.getStatus() == 1) {
                    ViewHolderMeeting.accept.setVisibility(View.GONE);
                    ViewHolderMeeting.decline.setVisibility(View.GONE);
                    ViewHolderMeeting.pending.setVisibility(View.GONE);
                    ViewHolderMeeting.message.setVisibility(View.VISIBLE);
                } else if (meeting.getStatus() == 0) {
                    ViewHolderMeeting.message.setVisibility(View.GONE);
                    if (meeting.getSender().equals("me")) {
                        ViewHolderMeeting.accept.setVisibility(View.GONE);
                        ViewHolderMeeting.decline.setVisibility(View.GONE);
                        ViewHolderMeeting.pending.setVisibility(View.VISIBLE);
                    } else if (meeting.getSender().equals("he")) {
                        ViewHolderMeeting.accept.setVisibility(View.VISIBLE);
                        ViewHolderMeeting.decline.setVisibility(View.VISIBLE);
                        ViewHolderMeeting.pending.setVisibility(View.GONE);
                    }
                }

                // Binding comes last, after every view has been filled, and attaches the listeners
                // for this row's meeting.
                ViewHolderMeeting.bind(meeting, listener);
        }
    }

    @Override
    public int getItemCount() {
        return meetingArrayList.size();
    }

    /**
     * Clears and refills the adapter's own list, then redraws all rows. The argument must be a
     * different list object, because passing the adapter's own list would empty it before it is
     * copied.
     */
    public void updateData(ArrayList<Meeting> meetings) {
        meetingArrayList.clear();
        meetingArrayList.addAll(meetings);
        notifyDataSetChanged();
    }
}
