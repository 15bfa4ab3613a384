/*
 * Binds a RecyclerView chat list of Message objects, using each message's type as the view type: 0
 * text, 1 image, 2 PDF, 8 header, and any other value the header layout. Each text or image row
 * contains both an own bubble and an others' bubble. Only one of them is shown, chosen by whether
 * the sender is "me", so both are filled with the same content. Hours come from ParseLocalTime
 * applied to the message date. Only image rows get a click listener in onBindViewHolder, which
 * reports to the listener given at construction.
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
import com.norralix.leti2018.api.ParseLocalTime;
import com.norralix.leti2018.model.Message;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Messages2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the Message of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Message message);
    }

    /**
     * Both bubbles exist in every text row; only their visibility decides which one the user sees.
     */
    public class MyViewHolderMessage extends RecyclerView.ViewHolder {

        public TextView message_me,hour_me,message_other,hour_other;
        public LinearLayout item_me, item_others;

        public MyViewHolderMessage(View view) {
            super(view);
            message_me = (TextView) view.findViewById(R.id.item_message_me_text);
            hour_me = (TextView) view.findViewById(R.id.item_message_me_hour);
            message_other = (TextView) view.findViewById(R.id.item_message_others_text);
            hour_other = (TextView) view.findViewById(R.id.item_message_others_hour);
            item_me = (LinearLayout) view.findViewById(R.id.item_message_me);
            item_others = (LinearLayout) view.findViewById(R.id.item_message_others);
        }
    }
    public class MyViewHolderPdf extends RecyclerView.ViewHolder {

        public TextView title;

        public MyViewHolderPdf(View view) {
            super(view);

        }

        public void bind(final Message message, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(message);
                }
            });
        }
    }
    /**
     * Like the text holder, each image row has an own half and an others' half, each with its own
     * image and hour views.
     */
    public class MyViewHolderImage extends RecyclerView.ViewHolder {

        public ImageView image_me,image_others;
        public TextView hour_me, hour_other;
        public LinearLayout item_me,item_others;

        public MyViewHolderImage(View view) {
            super(view);
            image_me = (ImageView) view.findViewById(R.id.item_message_image_image_me);
            image_others = (ImageView) view.findViewById(R.id.item_message_image_image_others);
            hour_me = (TextView) view.findViewById(R.id.item_message_image_hour_me);
            hour_other = (TextView) view.findViewById(R.id.item_message_image_hour_others);
            item_me = (LinearLayout) view.findViewById(R.id.item_message_image_me);
            item_others = (LinearLayout) view.findViewById(R.id.item_message_image_others);
        }

        /**
         * Replaces the row listener on every bind, so a recycled view reports the message it now
         * shows.
         */
        public void bind(final Message message, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(message);
                }
            });
        }
    }
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolderHeader(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.headerMessage);
        }
    }

    private final OnItemClickListener listener;

    private ArrayList<Message> messageArrayList;
    private Context mContext;

    /**
     * Returns the raw type, so every type that onBindViewHolder handles must also be inflated by
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return messageArrayList.get(position).getType();
    }

    public Messages2Adapter(ArrayList<Message> messageArrayList, Context mContext, OnItemClickListener listener) {
        this.messageArrayList = messageArrayList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // case 0 placed after default still matches 0; the default label only catches values with
        // no case of their own, and those get the header layout.
        switch (viewType) {
            case 1: //IMAGE
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_image, parent, false);
                return new MyViewHolderImage(itemView);
            case 2: //PDF
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_pdf, parent, false);
                return new MyViewHolderPdf(itemView);
            case 8://HEADER
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_header_message, parent, false);
                return new MyViewHolderHeader(itemView);
            case 0://MESSAGE
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message, parent, false);
                return new MyViewHolderMessage(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Message message = messageArrayList.get(position);
        switch (holder.getItemViewType()) {
            case 1: //IMAGE
                MyViewHolderImage myViewHolderImage = (MyViewHolderImage) holder;
                myViewHolderImage.bind(message, listener);
                // Both images are cleared before loading, so a recycled row does not show the
                // previous picture while the new one loads or when the file is empty.
                myViewHolderImage.image_others.setImageBitmap(null);
                myViewHolderImage.image_me.setImageBitmap(null);
                if (message.getSender().equals("me")) {
                    myViewHolderImage.item_me.setVisibility(View.VISIBLE);
                    myViewHolderImage.item_others.setVisibility(View.GONE);
                } else {
                    myViewHolderImage.item_me.setVisibility(View.GONE);
                    myViewHolderImage.item_others.setVisibility(View.VISIBLE);
                }
                // An empty date clears the hour rather than parsing. Otherwise the second
                // space-separated part of the parsed result is split on ':', so a time part of
                // "14:05:00" shows as "14 : 05".
                if (!message.getDate().equals("")) {
                    String[] date = ParseLocalTime.parseDateTime(message.getDate()).split(" ")[1].split(":");
                    String hour = date[0]+ " : "+date[1];
                    myViewHolderImage.hour_me.setText(hour);
                    myViewHolderImage.hour_other.setText(hour);
                } else {
                    myViewHolderImage.hour_me.setText("");
                    myViewHolderImage.hour_other.setText("");
                }
                // The same file is loaded into both image views because either one may be the
                // visible half.
                if (!message.getFile().equals("")) {
                    Picasso.with(mContext).load(message.getFile()).into(myViewHolderImage.image_me);
                    Picasso.with(mContext).load(message.getFile()).into(myViewHolderImage.image_others);
                }
                return;
            case 2: //PDF
                return;
            case 8://HEADER
                MyViewHolderHeader myViewHolderHeader = (MyViewHolderHeader) holder;
                myViewHolderHeader.title.setText(message.getMessage());
                return;
            case 0://MESSAGE
                MyViewHolderMessage myViewHolderMessage = (MyViewHolderMessage) holder;
                // The trimmed text is written to both bubbles; the visibility set below decides
                // which one shows.
                myViewHolderMessage.message_me.setText(message.getMessage().trim());
                myViewHolderMessage.message_other.setText(message.getMessage().trim());
                if (!message.getDate().equals("")) {
                    String[] date = ParseLocalTime.parseDateTime(message.getDate()).split(" ")[1].split(":");
                    String hour = date[0]+ " : "+date[1];

                    myViewHolderMessage.hour_me.setText(hour);
                    myViewHolderMessage.hour_other.setText(hour);
                } else {
                    myViewHolderMessage.hour_me.setText("");
                    myViewHolderMessage.hour_other.setText("");
                }
                // Any sender other than "me", including an empty one, is shown as another
                // participant's message.
                if(message.getSender().equals("me")){
                    myViewHolderMessage.item_me.setVisibility(View.VISIBLE);
                    myViewHolderMessage.item_others.setVisibility(View.GONE);
                } else{
                    myViewHolderMessage.item_me.setVisibility(View.GONE);
                    myViewHolderMessage.item_others.setVisibility(View.VISIBLE);
                }
                return;
            default:
                // Unknown types are shown as empty headers
                break;
        }
    }

    @Override
    public int getItemCount() {
       return messageArrayList.size();
    }

}
