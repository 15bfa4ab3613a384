/*
 * Pages through the photos from the intent in a ViewPager. Each page is an ImageView that Picasso
 * fills from the photo's image address. A page-change listener and one direct call keep the text
 * below on the selected photo. show formats the text as position, total and that photo's
 * description.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A gallery's photos one at a time: the extra "listaAttendees" holds the photos, "indexAttendee" the
 * one shown first and "nameGallery" the title. Under the photo, its place and its description.
 */
public class DetailPhotoActivity extends AppCompatActivity {

    private ArrayList<Photo> photos;
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_photo);

        photos = (ArrayList<Photo>) getIntent().getSerializableExtra("listaAttendees");
        setTitle(getIntent().getStringExtra("nameGallery"));
        description = (TextView) findViewById(R.id.detailPhotoDesc);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerPhotos);
        // A plain PagerAdapter that builds views directly, so there are no fragments to save or
        // restore.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(DetailPhotoActivity.this);
                // The placeholder shows until the image loads, and stays if the load fails.
                Picasso.with(getApplicationContext()).load(photos.get(position).getImage()).placeholder(R.mipmap.ic_no_photo).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets pages far from the current one free their images.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself, so page and key are the same object.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        int index = getIntent().getIntExtra("indexAttendee", 0);
        viewPager.setCurrentItem(index);
        // setCurrentItem does not notify the listener when the index is already current, as 0 is
        // at start, so the first text is set here.
        show(index);
    }

    private void show(int position) {
        // Positions are 0-based but shown 1-based: position 0 of five photos gives place 1 and
        // total 5, then the description.
        description.setText(getString(R.string.gallery_photo_place, position + 1, photos.size(), photos.get(position).getDesc()));
    }
}
