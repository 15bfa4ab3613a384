/*
 * Feeds a list of photo galleries from a Gallery list. Each row, built from a layout chosen by the
 * caller, shows a round thumbnail, the gallery name and its photo count. Picasso loads each
 * thumbnail from the gallery's thumb string, and a bundled placeholder is shown when that string
 * is empty.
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
import com.norralix.leti2018.model.Gallery;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private Activity activity;
    private int item_layout;
    private ArrayList<Gallery> galleryArrayList;
    private LayoutInflater inflater= null;

    public GalleryAdapter(Activity activity, ArrayList<Gallery> galleryArrayList, int item_layout) {
        this.activity = activity;
        this.galleryArrayList = galleryArrayList;
        this.item_layout = item_layout;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return galleryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        View vista = convertView;

        if (vista == null){
            // A new row is inflated only when the list offers no recycled view; otherwise the old
            // one is refilled below.
            vista = inflater.inflate(item_layout, null);
        }

        CircleImageView thumb = vista.findViewById(R.id.imageBoardGallery);
        TextView name = vista.findViewById(R.id.itemNameBoardGallery);
        TextView total = vista.findViewById(R.id.totalPhotosGallery);

        name.setText(galleryArrayList.get(position).getName());
        // The count is joined to the text, so a total of 12 shows as "12 Photos".
        total.setText(galleryArrayList.get(position).getTotal()+" Photos");
        // An empty thumb string selects the placeholder. Any other value goes to Picasso as the
        // image source, which loads it asynchronously into the circular view.
        if (galleryArrayList.get(position).getThumb().equals("")) {
            thumb.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_no_photo));
        }
        else {
            Picasso.with(activity.getApplicationContext()).load(galleryArrayList.get(position).getThumb()).into(thumb);
        }

        return vista;
    }
}
