/*
 * Builds a ListView-style list in which each row is a spinner for one subrole, tinted with a fixed
 * color. The spinner's first entry is a prompt built from the subrole name. The names of the
 * subrole's roles follow it in list order.
 */
package com.norralix.leti2018.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Roles;
import com.norralix.leti2018.model.Subrole;

import java.util.ArrayList;

public class SubrolesFilterAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Subrole> subroleArrayList;
    /**
     * Layout resource id for each row. It must contain a Spinner with id filterRolItem, or getView
     * throws when it uses the spinner.
     */
    private int item_layout;

    public SubrolesFilterAdapter(Activity activity, ArrayList<Subrole> subroleArrayList, int layout) {
        this.activity = activity;
        this.subroleArrayList = subroleArrayList;
        this.item_layout = layout;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return subroleArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return subroleArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row view and inflates only when none is given; the spinner is
        // refilled either way.
        if (view == null) {
            view = inflater.inflate(item_layout, null);
        }

        Spinner spinner = (Spinner) view.findViewById(R.id.filterRolItem);
        spinner.getBackground().setColorFilter(activity.getResources().getColor(R.color.blanco), PorterDuff.Mode.SRC_ATOP);
        ArrayList<Roles> roles = subroleArrayList.get(position).getItems();

        // One slot more than the roles, for the prompt. A subrole with 2 roles gives 3 entries,
        // index 0 being "Choose <name> ...", so role i sits at spinner index i + 1.
        String[] values = new String[roles.size()+1];
        String firstElement = "Choose " + subroleArrayList.get(position).getName() + " ...";
        values[0] = firstElement;
        for(int i = 0; i < roles.size(); i++){
            values[i+1] = roles.get(i).getName();
        }

        // A new ArrayAdapter is built on every getView call, replacing whatever entries a reused
        // spinner had.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_spinner_filter, values);
        adapter.setDropDownViewResource(R.layout.item_spinner_filter_content);
        spinner.setAdapter(adapter);

        return view;
    }
}
