/*
 * Shows a list of Photo items as thumbnails in a RecyclerView: each row is inflated from the
 * gallery item layout, Picasso loads the photo's thumb URL into it, and a tap on the row passes
 * that Photo to the listener given at construction.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of a gallery's photo thumbnails; a click reports the Photo.
 */
public class PhotosGalleryAdapter extends RecyclerView.Adapter<PhotosGalleryAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the rows and the count follow whatever this list holds when the
     * adapter is notified.
     */
    private List<Photo> photos;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Photo photo);
    }

    public PhotosGalleryAdapter(Context mContext, List<Photo> photos, OnItemClickListener listener) {
        this.mContext = mContext;
        this.photos = photos;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbPhotoGallery);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        // The placeholder is shown until the thumbnail has loaded.
        Picasso.with(mContext).load(photo.getThumb()).placeholder(R.mipmap.ic_no_photo).into(holder.thumbnail);
        // The listener is set again on every bind, so a recycled row reports the photo it now
        // shows, not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
