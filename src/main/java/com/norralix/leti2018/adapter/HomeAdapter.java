/*
 * Drives a RecyclerView of home menu entries from a DynamicMenu list, with each row showing a
 * tinted icon and a name. The caller's OnItemClickListener is attached to a row each time the row
 * is bound. A tap therefore reports the DynamicMenu now shown in that row, not the one the row was
 * first created for. The adapter keeps the list it is given and reads it directly.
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
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.DynamicMenu;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder>{

    private Context mContext;
    private ArrayList<DynamicMenu> dynamicMenuArrayList;
    private final HomeAdapter.OnItemClickListener listener;

    /**
     * Implemented by the screen hosting the list so it can react when a menu entry is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(DynamicMenu dynamicMenu);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        private TextView name;

        public MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_home_icon);
            name = view.findViewById(R.id.item_home_name);
        }

        /**
         * Replaces the row's click listener on every bind, so the reported entry follows the
         * recycled row's current data.
         */
        public void bind(final DynamicMenu dynamicMenu, final HomeAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(dynamicMenu);
                }
            });
        }
    }

    public HomeAdapter(Context mContext, ArrayList<DynamicMenu> dynamicMenuArrayList, HomeAdapter.OnItemClickListener listener) {
        this.mContext = mContext;
        this.dynamicMenuArrayList = dynamicMenuArrayList;
        this.listener = listener;
    }

    @Override
    public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler item view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_home, parent, false);

        return new HomeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HomeAdapter.MyViewHolder holder, int position) {
        DynamicMenu dynamicMenu = dynamicMenuArrayList.get(position);
        holder.bind(dynamicMenu, listener);

        // The tint is read from PreferencesNorralix on every bind, so a changed colour preference
        // appears once rows are bound again.
        holder.icon.setColorFilter(PreferencesNorralix.getColor(mContext));
        // getIcon is used as a drawable resource id, so it must name a drawable in the app's
        // resources.
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(dynamicMenu.getIcon()));
        holder.name.setText(dynamicMenu.getName());
    }

    @Override
    public int getItemCount() {
        return dynamicMenuArrayList.size();
    }

}
