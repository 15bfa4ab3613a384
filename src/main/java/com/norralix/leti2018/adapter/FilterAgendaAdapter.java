/*
 * Feeds a list or grid of agenda category labels from a CatAgenda list, with one text view per
 * item inflated from the layout id given to the constructor. Each row's border and text colour
 * show whether the category's selected flag is 1, so changing that flag and refreshing the adapter
 * restyles the row.
 */
package com.norralix.leti2018.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.CatAgenda;

import java.util.ArrayList;

public class FilterAgendaAdapter extends BaseAdapter {

    private Activity activity;
    private int item_layout;
    private ArrayList<CatAgenda> catAgendaArrayList;
    private LayoutInflater inflater= null;

    public FilterAgendaAdapter(Activity activity, ArrayList<CatAgenda> catAgendaArrayList, int item_layout) {
        this.activity = activity;
        this.catAgendaArrayList = catAgendaArrayList;
        this.item_layout = item_layout;

        // Fetched once here and reused by every getView call; the activity also supplies the
        // resources for the drawables and colours.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return catAgendaArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return catAgendaArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow its item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        View vista = convertView;

        if (vista == null){
            // A row is inflated, with no parent, only when there is no recycled view; otherwise
            // the old view is refilled below.
            vista = inflater.inflate(item_layout, null);
        }

        TextView categoria = vista.findViewById(R.id.agendaCategoriaFilter);

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous category's style. Any value other than 1 counts as unselected.
        if (catAgendaArrayList.get(position).getSelected()==1) {
            categoria.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.border_filter_agenda_selected));
            categoria.setTextColor(activity.getResources().getColor(R.color.colorNorralix));
        }
        else {
            categoria.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.border_filter_agenda));
            categoria.setTextColor(activity.getResources().getColor(R.color.blanco));
        }

        categoria.setText(catAgendaArrayList.get(position).getName());

        return vista;
    }
}
