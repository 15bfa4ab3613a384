/*
 * Fills a ListView with attendees, showing each one's full name, trimmed note and avatar in a row
 * layout chosen by the caller. getView reuses convertView when one is given and looks up its three
 * views by id on every call. The caller's layout must therefore contain itemImageNote,
 * itemNameNote and itemDescNote.
 */
package com.norralix.leti2018.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.CustomView.RoundedBitmap;
import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Attendee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotesAdapter  extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<Attendee> attendeeArrayList;
    private int item_layout;

    /**
     * The layout id is stored and inflated for each new row, using an inflater taken from the
     * activity.
     */
    public NotesAdapter(Activity activity,
                           ArrayList<Attendee> attendeeArrayList,
                           int item_layout,final Context context) {
        this.activity = activity;
        this.attendeeArrayList = attendeeArrayList;
        this.item_layout = item_layout;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attendeeArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return attendeeArrayList.get(position);
    }

    /**
     * Row ids are positions, so an id follows the slot in the list rather than a particular
     * attendee.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(this.item_layout, null);

        ImageView imageAttendee = (ImageView) convertView.findViewById(R.id.itemImageNote);
        TextView nameAttendee = (TextView) convertView.findViewById(R.id.itemNameNote);
        TextView descAttendee = (TextView) convertView.findViewById(R.id.itemDescNote);

        nameAttendee.setText(attendeeArrayList.get(position).getName(activity)+" "+attendeeArrayList.get(position).getLastName(activity));
        descAttendee.setText(attendeeArrayList.get(position).getNote().trim());
        // With no image a pending load is cancelled and a default avatar is set, so recycled rows
        // never keep or later receive another attendee's photo.
        if (!attendeeArrayList.get(position).getImg(activity).equals("")) {
            // Loads through Picasso with the RoundedBitmap transform; into() also replaces any
            // earlier load aimed at this recycled view.
            Picasso.with(activity)
                    .load(attendeeArrayList.get(position).getImg(activity))
                    .transform(new RoundedBitmap.BitmapTransform())
                    .into(imageAttendee);

        } else {
            Picasso.with(activity).cancelRequest(imageAttendee);
            imageAttendee.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_flat_avatar));
        }

        return convertView;
    }
}
