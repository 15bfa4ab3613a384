/*
 * Asks the server for the event's galleries once, when the view is created, and fills a list
 * shared with GalleryAdapter from the answer. A tap reads the gallery at the tapped position from
 * that same list and passes its id and name to GalleryActivity. This only works while the list's
 * order is the adapter's order.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.adapter.GalleryAdapter;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.model.Gallery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The galleries section: the event's galleries (name, photo count, thumbnail); a tap opens the
 * gallery's photos in GalleryActivity.
 */
public class MapGalleryFragment extends Fragment implements IResult {

    /**
     * Shared with GalleryAdapter and refilled in place, which is why calling notifyDataSetChanged
     * is enough.
     */
    private ArrayList<Gallery> galleryArrayList = new ArrayList<>();
    private GalleryAdapter galleryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_gallery, container, false);

        ListView listGalleries = (ListView) view.findViewById(R.id.listGalleries);
        galleryAdapter = new GalleryAdapter(getActivity(), galleryArrayList, R.layout.item_listview_gallery);
        listGalleries.setAdapter(galleryAdapter);
        listGalleries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                // position indexes galleryArrayList directly, which holds because the adapter
                // shows that list in its own order.
                intent.putExtra("idGallery", galleryArrayList.get(position).getId());
                intent.putExtra("name", galleryArrayList.get(position).getName());
                startActivity(intent);
            }
        });

        // Built with the application context, and the API object is not kept; its answer arrives
        // in notifySuccess.
        new EventActionAPI(this, getActivity().getApplicationContext()).post("gallery_get_galleries");
        return view;
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        JSONObject answer = new JSONObject(response);
        // A non-zero error leaves the current list as it is and shows no message.
        if (answer.getInt("error") != 0) {
            return;
        }
        JSONArray results = answer.getJSONArray("results");
        // Cleared first, so a second answer replaces the rows rather than adding to them.
        galleryArrayList.clear();
        for (int i = 0; i < results.length(); i++) {
            JSONObject data = results.getJSONObject(i);
            Gallery gallery = new Gallery();
            gallery.setId(data.getInt("id"));
            gallery.setName(data.getString("name"));
            gallery.setTotal(data.getInt("total"));
            gallery.setThumb(data.getString("thumb"));
            galleryArrayList.add(gallery);
        }
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // getActivity() is null after detaching, so a late error shows nothing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
