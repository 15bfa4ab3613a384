/*
 * Feeds a RecyclerView with a flat list of MeetingSlot entries, where each entry's status is also
 * its row type: 8 gives a section header, 9 gives a day heading, and any other value gives a
 * meeting row. Meeting rows look up their attendee through the DAO on every bind, then show the
 * name, start time and avatar. The status and the sender decide which action icons are visible.
 * Taps are passed to the OnItemClickListener given at construction. updateData replaces the list
 * contents in place and redraws every row.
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
import com.norralix.leti2018.model.MeetingSlot;
import com.norralix.leti2018.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MeetingsSlotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for taps on a meeting row: the whole row, the message icon, and the accept and
     * decline icons. Header and day rows get no listener.
     */
    public interface OnItemClickListener {
        void onItemClick(MeetingSlot meetingSlot);
        void messagesClick(MeetingSlot meetingSlot);
        void acceptClick(MeetingSlot meetingSlot);
        void declineClick(MeetingSlot meetingSlot);
    }
    /**
     * Holds the views of one meeting row; pending is shown for status 0 slots whose sender is
     * "me", accept and decline for those whose sender is "he".
     */
    public class MyViewHolderMeeting extends RecyclerView.ViewHolder {
        public ImageView image, accept, decline, message,pending;
        public TextView name, hour;

        public MyViewHolderMeeting(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.meeting_image);
            accept = (ImageView) view.findViewById(R.id.meeting_accept);
            decline = (ImageView) view.findViewById(R.id.meeting_decline);
            message = (ImageView) view.findViewById(R.id.meeting_message);
            name = (TextView) view.findViewById(R.id.meeting_name);
            hour = (TextView) view.findViewById(R.id.meeting_hour);
            pending = (ImageView) view.findViewById(R.id.meeting_pending);
        }

        /**
         * Replaces all four click listeners on each bind, so a recycled row reports the meeting it
         * now shows; accept and decline get listeners even while they are hidden.
         */
        public void bind(final MeetingSlot meeting, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(meeting);
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.acceptClick(meeting);
                }
            });
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.declineClick(meeting);
                }
            });
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.messagesClick(meeting);
                }
            });
        }
    }

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolderHeader(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.meeting_header_title);
        }
    }
    /**
     * Uses the same layout and view id as MyViewHolderHeader; the separate class only lets
     * onBindViewHolder tell a day row from a header and format its text as a day.
     */
    public class MyViewHolderDate extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolderDate(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.meeting_header_title);
        }
    }

    private final OnItemClickListener listener;
    /**
     * Held by reference, not copied, so updateData also changes the list the caller passed in.
     */
    private ArrayList<MeetingSlot> meetingArrayList;
    private Context mContext;
    private EventDatabase eventDatabase;
    /**
     * Used with eventDatabase to load the Attendee behind each meeting row from the slot's user.
     */
    private AttendeeDAOImplem attendeeDAOImplem;

    /**
     * The slot's status is the view type, so onCreateViewHolder and onBindViewHolder must agree
     * that 8 and 9 are the only non-meeting codes.
     */
    @Override
    public int getItemViewType(int position) {
        return meetingArrayList.get(position).getStatus();
    }

    public MeetingsSlotsAdapter(ArrayList<MeetingSlot> meetingArrayList, Context mContext, AttendeeDAOImplem attendeeDAOImplem, EventDatabase eventDatabase, OnItemClickListener listener) {
        this.meetingArrayList = meetingArrayList;
        this.mContext= mContext;
        this.listener = listener;
        this.attendeeDAOImplem = attendeeDAOImplem;
        this.eventDatabase = eventDatabase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Every status other than 8 or 9, including 0 and 1, gets a meeting row.
        switch (viewType) {
            case 8://HEADER
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_meeting_header, parent, false);
                return new MyViewHolderHeader(itemView);
            case 9://DATE
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_meeting_header, parent, false);
                return new MyViewHolderDate(itemView);
            default://MEETINGS
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_meeting, parent, false);
                return new MyViewHolderMeeting(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MeetingSlot meeting = meetingArrayList.get(position);
        switch (holder.getItemViewType()) {
            case 8:
                MyViewHolderHeader myViewHolderHeader = (MyViewHolderHeader) holder;
                myViewHolderHeader.title.setText(meeting.getComment());
                return;
            case 9: {
                MyViewHolderDate myViewHolderDate = (MyViewHolderDate) holder;
               // The comment holds a yyyy-MM-dd string. It is parsed to get the weekday name in
               // the default locale, whose first letter is capitalised, and that name is joined
               // with the third dash-separated part. In an English locale, a Monday whose day part
               // is 14 shows as "Monday, 14".
               DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = inputFormat.parse(meeting.getComment());
                    DateFormat outputFormat = new SimpleDateFormat("EEEE");
                    String day = outputFormat.format(date);
                    day = day.substring(0, 1).toUpperCase() + day.substring(1);

                    myViewHolderDate.title.setText(day+", "+meeting.getComment().split("-")[2]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return;
            }
            default:
                MyViewHolderMeeting myViewHolderMeeting = (MyViewHolderMeeting) holder;
                // Queries the attendee on each bind, so every meeting row bound costs one DAO
                // lookup.
                Attendee attendee = attendeeDAOImplem.selectAttendee(eventDatabase, meeting.getUser());
                myViewHolderMeeting.name.setText(attendee.getName(mContext) + " " + attendee.getLastName(mContext));
                // Keeps only the hours and minutes of time_start, so "09:30:00" becomes "09:30"; a
                // value without a colon throws on split[1].
                String[] split = meeting.getTime_start().split(":");
                String time = split[0] + ":" + split[1];
                myViewHolderMeeting.hour.setText(time);

                // Status 0 rows replace the plain time with weekday, day of month and time taken
                // from the slot's yyyy-MM-dd date, e.g. "Monday 14, 09:30" in an English locale.
                // On a parse failure the plain time set above stays.
                if (meeting.getStatus()==0) {
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = inputFormat.parse(meeting.getDate());
                        DateFormat outputFormat = new SimpleDateFormat("EEEE");
                        String day = outputFormat.format(date);
                        day = day.substring(0, 1).toUpperCase() + day.substring(1);
                        myViewHolderMeeting.hour.setText(day+" "+meeting.getDate().split("-")[2]+", "+time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // With no image URL the layout's avatar is set again, so a recycled row drops the
                // previous attendee's photo and any load still pending for it.
                if (!attendee.getImg(mContext).equals("")) {
                    Picasso.with(mContext).load(attendee.getImg(mContext)).into(myViewHolderMeeting.image);
                } else {
                    Picasso.with(mContext).cancelRequest(myViewHolderMeeting.image);
                    myViewHolderMeeting.image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_flat_avatar));
                }

                // Status 1 shows only the message icon; status 0 hides it and shows either the
                // pending icon or the accept and decline pair, chosen by the sender.
                if (meeting.getStatus()==1) {
                    myViewHolderMeeting.accept.setVisibility(View.GONE);
                    myViewHolderMeeting.decline.setVisibility(View.GONE);
                    myViewHolderMeeting.pending.setVisibility(View.GONE);
                    myViewHolderMeeting.message.setVisibility(View.VISIBLE);
                } else {
                    if (meeting.getStatus()==0) {
                        myViewHolderMeeting.message.setVisibility(View.GONE);
                        // Sender "me" shows only the pending icon, "he" shows accept and decline
                        // instead.
                        if (meeting.getSender().equals("me")) {
                            myViewHolderMeeting.accept.setVisibility(View.GONE);
                            myViewHolderMeeting.decline.setVisibility(View.GONE);
                            myViewHolderMeeting.pending.setVisibility(View.VISIBLE);
                        } else if (meeting.getSender().equals("he")) {
                            myViewHolderMeeting.accept.setVisibility(View.VISIBLE);
                            myViewHolderMeeting.decline.setVisibility(View.VISIBLE);
                            myViewHolderMeeting.pending.setVisibility(View.GONE);
                        }
                    }
                }

                myViewHolderMeeting.bind(meeting, listener);
        }
    }

    @Override
    public int getItemCount() {
       return meetingArrayList.size();
    }

    /**
     * Copies data into the held list and redraws every row, since no per-item change is reported.
     */
    public void updateData(ArrayList<MeetingSlot> data) {
        meetingArrayList.clear();
        meetingArrayList.addAll(data);
        notifyDataSetChanged();
    }
}
