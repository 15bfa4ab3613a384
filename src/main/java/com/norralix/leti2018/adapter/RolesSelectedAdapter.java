/*
 * Shows a list of roles as labels, each on a rounded background filled with the role's own color
 * string. There is no click handling; binding only sets the background and the name.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Roles;

import java.util.List;

public class RolesSelectedAdapter extends RecyclerView.Adapter<RolesSelectedAdapter.RoleViewHolder> {
    private List<Roles> items;
    private Context context;

    public RolesSelectedAdapter(List<Roles> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_listview_subroles_selected, viewGroup, false);
        return new RoleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RoleViewHolder viewHolder, int i) {
        // A new drawable is made per bind, so rows do not share one mutable background whose color
        // would follow the last bound role.
        GradientDrawable dw = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException if getColor returns a string it cannot
        // parse as a color such as "#RRGGBB".
        dw.setColor(Color.parseColor(items.get(i).getColor()));
        // The corner radius is in pixels, not dp.
        dw.setCornerRadius(7F);
        viewHolder.textView.setBackgroundDrawable(dw);
        viewHolder.textView.setText(items.get(i).getName());
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public RoleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.listSubrole);
        }
    }
}
