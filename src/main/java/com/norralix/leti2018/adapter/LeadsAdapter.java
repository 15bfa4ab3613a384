/*
 * Drives a RecyclerView of leads from a LeadNM list, showing each lead's full name, position,
 * company and photo in the scanner item layout. Binding wires two callbacks per row: one for a tap
 * on the row and one for a tap on its add-note area. Both report the bound lead to the caller's
 * listener. The company line, the add-note area and the photo are reset on every bind, so recycled
 * rows carry nothing from a previous lead.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralix.leti2018.Leads.LeadNM;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<LeadNM> leadNMArrayList;
    private final OnItemClickListener listener;

    /**
     * onItemClick fires for a tap on the row itself, and addNote for a tap on the add-note area,
     * which has its own click listener.
     */
    public interface OnItemClickListener {
        void onItemClick(LeadNM leadNM);
        void addNote(LeadNM leadNM);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, position, company;
        public ImageView imageView;
        public CircleImageView circleImageView;
        public RelativeLayout add_note;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_scan_name);
            position = view.findViewById(R.id.item_scan_position);
            company = view.findViewById(R.id.item_scan_company);
            imageView = view.findViewById(R.id.item_scan_image);
            circleImageView = view.findViewById(R.id.item_photo_scanner);
            add_note = view.findViewById(R.id.item_scan_add_note);
        }

        /**
         * Called from onBindViewHolder, so both listeners are replaced on each bind and report the
         * lead now shown in the row.
         */
        public void bind(final LeadNM leadNM, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(leadNM);
                }
            });
            add_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addNote(leadNM);
                }
            });
        }
    }

    public LeadsAdapter(Context mContext, ArrayList<LeadNM> leadNMArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.leadNMArrayList = leadNMArrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler item view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_scanner, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        LeadNM leadNM = leadNMArrayList.get(position);
        holder.bind(leadNM, listener);

        // The icon tint is read from PreferencesNorralix on every bind, so it follows the stored
        // colour.
        holder.imageView.setColorFilter(PreferencesNorralix.getColor(mContext));
        // First name and last name are joined with a single space between them.
        holder.name.setText(leadNM.getName()+" "+leadNM.getLast_name());
        holder.position.setText(leadNM.getPosition());
        holder.company.setText(leadNM.getCompany());

        // An empty company string collapses the line with GONE, so it takes no space. The else
        // branch shows the line again when a row is recycled.
        if (leadNM.getCompany().equals("")){
            holder.company.setVisibility(View.GONE);
        }else{
            holder.company.setVisibility(View.VISIBLE);
        }

        // Compares the lead's id with the id read from PreferencesNorralix. On a match the
        // add-note area is hidden; otherwise it is shown again, so a recycled row never keeps the
        // previous state.
        if (leadNM.getId() == Integer.valueOf(PreferencesNorralix.getId(mContext))) {
            holder.add_note.setVisibility(View.GONE);
        }else{
            holder.add_note.setVisibility(View.VISIBLE);
        }

        // With no image the view is emptied, as in a new row, so a recycled row drops the previous
        // lead's photo and any load still pending for it.
        if (!leadNM.getImg().equals("")){
            // Picasso loads the image asynchronously into the circular view, and a newer request
            // for the same view takes the place of an older one.
            Picasso.with(mContext).load(leadNM.getImg()).into(holder.circleImageView);
        }else{
            Picasso.with(mContext).cancelRequest(holder.circleImageView);
            holder.circleImageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return leadNMArrayList.size();
    }

}
