/*
 * Binds role entries to rows showing the role's name next to a small dot filled with the role's
 * color. Each bind builds a new oval GradientDrawable from the role's color string and sets it as
 * the dot view's background.
 */
package com.norralix.leti2018.boards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Roles;

import java.util.List;

public class DetailBoardRolesAdapter  extends RecyclerView.Adapter<DetailBoardRolesAdapter.MyViewHolder>{
    private Context mContext;
    private List<Roles> roles;

    public DetailBoardRolesAdapter(Context mContext, List<Roles> roles) {
        this.mContext = mContext;
        this.roles = roles;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_detail_board_role,
                        parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.roleName.setText(roles.get(position).getName());
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color, so "#FF0000" gives
        // red. Any other string throws IllegalArgumentException during the bind.
        drawable.setColor(Color.parseColor(roles.get(position).getColor()));
        // Gives the drawable an intrinsic size of 15 by 15 pixels. As a background it is drawn to
        // the view's bounds.
        drawable.setSize(15, 15);
        drawable.setShape(GradientDrawable.OVAL);
        holder.role.setBackgroundDrawable(drawable);


    }

    @Override
    public int getItemCount() {
        // The item count follows the list passed in, so rows match its current size.
        return roles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView role;
        public TextView roleName;

        public MyViewHolder(View view) {
            super(view);
            role = (ImageView) view.findViewById(R.id.detail_board_role_color);
            roleName = (TextView) view.findViewById(R.id.detail_board_role_name);

        }

    }

}
