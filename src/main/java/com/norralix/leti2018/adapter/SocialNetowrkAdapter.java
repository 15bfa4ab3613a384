/*
 * Lists social networks with an icon and a name, and hands the tapped SocialNetwork to
 * OnItemClickListener. Icons load asynchronously through Picasso into each row's thumbnail. The
 * click listener is reattached on every bind, so recycled rows report the item they currently
 * show.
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
import com.norralix.leti2018.model.SocialNetwork;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SocialNetowrkAdapter  extends RecyclerView.Adapter<SocialNetowrkAdapter.MyViewHolder> {
    private Context mContext;
    private List<SocialNetwork> socialNetworks;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(SocialNetwork item);
    }

    public SocialNetowrkAdapter(Context mContext, List<SocialNetwork> socialNetworks, OnItemClickListener listener) {
        this.mContext = mContext;
        this.socialNetworks = socialNetworks;
        this.listener =listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.photoNetwork);
            name = (TextView) view.findViewById(R.id.nameSocialNetwork);

        }

        public void bind(final SocialNetwork socialNetwork, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(socialNetwork);
                }
            });
        }
    }


    @Override
    public SocialNetowrkAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_network, parent, false);

        return new SocialNetowrkAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SocialNetowrkAdapter.MyViewHolder holder, final int position) {
        // Picasso gets the application context, so its requests are not tied to the host screen's
        // context. Loading into a reused ImageView replaces any request still pending for that
        // view.
        Picasso.with(mContext.getApplicationContext()).load(socialNetworks.get(position).getIcon()).into(holder.thumbnail);
        holder.name.setText(socialNetworks.get(position).getName());
        // The holder captures this item in a new listener, replacing the one from the row's
        // previous use.
        holder.bind(socialNetworks.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed in. The adapter holds that list by reference, so changes to it
        // need an adapter notify.
        return socialNetworks.size();
    }
}
