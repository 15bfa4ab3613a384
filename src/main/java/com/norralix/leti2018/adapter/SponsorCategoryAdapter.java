/*
 * Lists sponsor categories, each row holding a title and a nested vertical list of that category's
 * sponsors built with SponsorAdapter. A tap on a sponsor looks up that sponsor's position in the
 * full sponsor list by id. It then opens DetailAttendeeActivity with the full list and that index.
 * Rows with no sponsors collapse to zero height, and a category with id 0 shows no title.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.leti2018.CustomView.SimpleDividerItemDecoration;
import com.norralix.leti2018.DetailAttendeeActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.CatSponsor;

import java.util.ArrayList;

public class SponsorCategoryAdapter extends RecyclerView.Adapter<SponsorCategoryAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<CatSponsor> catSponsorArrayList;
    /**
     * The full sponsor list passed to the detail screen; the index sent with it refers to this
     * list, not to a category's own sponsors.
     */
    private ArrayList<Attendee> allSponsors;
    private final OnItemClickListener listener;

    /**
     * onItemClick reports a tap on a category row. onSponsorClick is wired to the row only after a
     * sponsor in it has been tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(CatSponsor item);
        void onSponsorClick(Attendee attendeeItem);
    }

    public SponsorCategoryAdapter(Context mContext, ArrayList<Attendee> allSponsors, ArrayList<CatSponsor> catSponsorArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.catSponsorArrayList = catSponsorArrayList;
        this.listener =listener;
        this.allSponsors = allSponsors;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_sponsor_category_name);
            recyclerView = (RecyclerView) view.findViewById(R.id.item_sponsor_category_sponsors);
        }

        public void bind(final CatSponsor catSponsor, final SponsorCategoryAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(catSponsor);
                }
            });
        }

        /**
         * Replaces the row's click listener, so a later tap on the row itself reports this
         * attendee through onSponsorClick. The next bind of the row restores the category
         * listener.
         */
        public void bindSponsor(final Attendee attendee, final SponsorCategoryAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSponsorClick(attendee);
                }
            });
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_sponsor_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CatSponsor catSponsor =  catSponsorArrayList.get(position);
        holder.bind(catSponsor, listener);

        holder.title.setText(catSponsor.getName());
        // A fresh layout manager and SponsorAdapter are built on every bind, because the nested
        // list must show the sponsors of whichever category this recycled row now holds.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(linearLayoutManager);

        SponsorAdapter sponsorAdapter = new SponsorAdapter(mContext, catSponsor.getSponsors(), new SponsorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Attendee item) {
                // Rewires the whole category row to report this sponsor on later taps, until the
                // row is bound again.
                holder.bindSponsor(item, listener);
                int idSpon = item.getId();
                // Index 0 is used if no sponsor in allSponsors has this id, and with duplicate ids
                // the loop keeps the last match. For example, ids [4, 7, 7] and a tap on id 7 give
                // index 2.
                int inde = 0;
                for (int i = 0; i < allSponsors.size(); i++) {
                    if(allSponsors.get(i).getId() == idSpon){
                        inde = i;
                    }
                }
                Intent intent = new Intent(mContext, DetailAttendeeActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("listaAttendees", allSponsors);
                intent.putExtra("indexAttendee", inde);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.recyclerView.setAdapter(sponsorAdapter);
        // The divider is added only on a row's first bind, so recycled rows do not stack
        // decorations.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        }

        // Category id 0 hides the title; any other id shows it.
        if(catSponsor.getId() == 0){
            holder.title.setVisibility(View.GONE);
        }else{
            holder.title.setVisibility(View.VISIBLE);
        }

        if(catSponsor.getSponsors().size() == 0){
            // GONE on itemView hides the content; a height of 0 also frees its slot in the parent
            // list, which lays out hidden rows too.
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
        }else{
            holder.itemView.setVisibility(View.VISIBLE);
            // Restores normal height for a row that an earlier bind collapsed.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return catSponsorArrayList.size();
    }


}
