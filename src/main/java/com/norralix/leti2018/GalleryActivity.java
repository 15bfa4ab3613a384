/*
 * Shows one gallery's photos in a three-column grid and offers screens to open a photo or add one.
 * onCreate reads the token from preferences and the gallery id and name from the launching intent.
 * It attaches the adapter to the static photoArrayList, then calls getPhotos, whose POST response
 * goes through parseJSONgetPhotos to refill that list before the adapter is notified. A photo
 * returned by AddPhotoActivity is inserted at the front of the same list. Because the list is
 * static, every instance of this activity shares it, and each onCreate replaces it.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.norralix.leti2018.adapter.PhotosGalleryAdapter;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.Photo;
import com.norralix.leti2018.singleton.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {

    //Recycler View
    private RecyclerView recyclerPhoto;
    private RecyclerView.LayoutManager lManager;

    private FloatingActionButton addPhoto;

    /**
     * idGallery comes from the "idGallery" intent extra and is sent both to the API and to
     * AddPhotoActivity; indexPhoto holds the list position of the last clicked photo.
     */
    private int idGallery, indexPhoto;
    private String name;
    private SpinKitView spinKitView;
    private LinearLayout noInternetLayout;
    private LinearLayout noPhotoGallery;

    //Array
    public static ArrayList<Photo> photoArrayList;
    private PhotosGalleryAdapter photosAdapter;
    /**
     * Request code that onActivityResult matches to recognise a result from AddPhotoActivity.
     */
    private int INTENT_ID_ADD_PHOTO = 10;

    //PHP
    private String REGISTER_URL = "https://api.events.example/api/index.php";

    //DATA
    private String tokenShared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        //ARRAY
        photoArrayList = new ArrayList<>();

        // Read once here; getParams reads this field when the request is built, so the token must
        // be stored before this screen opens.
        tokenShared = PreferencesNorralix.getToken(this);

        addPhoto = (FloatingActionButton) findViewById(R.id.addPhoto);

        //RECYCLER VIEW
        recyclerPhoto = (RecyclerView) findViewById(R.id.listPhotos);
        lManager = new GridLayoutManager(this, 3);
        recyclerPhoto.setLayoutManager(lManager);
        spinKitView = (SpinKitView) findViewById(R.id.spin_kit_gallery_photos);
        noPhotoGallery = (LinearLayout) findViewById(R.id.no_photos_gallery);
        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_gallery_photos);
        // Starts hidden and is shown only when the request fails or its JSON cannot be parsed.
        noInternetLayout.setVisibility(View.GONE);

        // The adapter holds the same list object, so the later clear and add calls on
        // photoArrayList appear after notifyDataSetChanged without passing a new list.
        photosAdapter = new PhotosGalleryAdapter(getApplicationContext(), photoArrayList, new PhotosGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Photo photo) {
                int id = photo.getId();
                // Maps the clicked photo back to its position by id; with ids [7, 3, 9], clicking
                // id 3 gives index 1. If ids repeat, the last match wins; if none matches,
                // indexPhoto keeps its previous value, which starts at 0.
                for (int i = 0; i < photoArrayList.size(); i++) {
                    if (photoArrayList.get(i).getId() == id) {
                        indexPhoto = i;
                    }
                }
                Intent i = new Intent(getApplicationContext(), DetailPhotoActivity.class);
                Bundle bundle = new Bundle();

                // The whole list goes as a Serializable extra together with the position, so the
                // detail screen can page through all photos starting at the clicked one.
                i.putExtra("listaAttendees", photoArrayList);
                i.putExtra("indexAttendee", indexPhoto);
                i.putExtra("nameGallery", name);

                i.putExtras(bundle);
                startActivity(i);
            }
        });

        //ACTION BAR
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        recyclerPhoto.setAdapter(photosAdapter);

        //BUNDLE
        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so this activity must be started with extras; a
        // missing "idGallery" key yields 0.
        idGallery = bundle.getInt("idGallery");
        name = bundle.getString("name");
        setTitle(name);

        // Runs after the adapter is attached so the response callback can notify it.
        getPhotos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPhotos() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A parse failure is treated like a network failure and shows the no-internet
                // layout; the spinner is still hidden and the adapter refreshed below either way.
                try {
                    parseJSONgetPhotos(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    noInternetLayout.setVisibility(View.VISIBLE);
                }

                spinKitView.setVisibility(View.GONE);
                photosAdapter.notifyDataSetChanged();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error the list is left as it was and only the spinner and
                        // the no-internet layout change.
                        noInternetLayout.setVisibility(View.VISIBLE);
                        spinKitView.setVisibility(View.GONE);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "gallery_get_photos");
                params.put("gallery", String.valueOf(idGallery));
                params.put("token", tokenShared);

                return params;
            }
        };

        // The request is queued on the app-wide Volley queue; its listeners run later, on the main
        // thread.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    //JSON CALLBACK METHOD
    private void parseJSONgetPhotos(String mJSONString) throws JSONException {

        JSONObject postData = new JSONObject(mJSONString);

        // getInt and getString throw JSONException when a key is missing, which onResponse
        // catches; "error_name" is read only for that check.
        int error = postData.getInt("error");
        postData.getString("error_name");

        // "total" is read before the error check, so every response, including failures, must
        // carry it.
        int total = postData.getInt("total");

        if (error == 0) {
            if (total > 0) {
                JSONArray photosJson = postData.getJSONArray("results");
                // The list is cleared only when results exist, so an error or an empty result
                // leaves earlier photos in place.
                photoArrayList.clear();

                // Loops exactly "total" times; if "results" holds fewer entries, getJSONObject
                // throws and the whole parse falls into the no-internet branch.
                for (int i = 0; i < total; i++) {
                    JSONObject photoJson = photosJson.getJSONObject(i);
                    Photo photo = new Photo();

                    int id, user;
                    String image, thumb, desc;

                    id = photoJson.getInt("id");
                    user = photoJson.getInt("user");
                    image = photoJson.getString("image");
                    thumb = photoJson.getString("thumb");
                    desc = photoJson.getString("description");

                    photo.setId(id);
                    photo.setUser(user);
                    photo.setImage(image);
                    photo.setDesc(desc);
                    photo.setThumb(thumb);

                    photoArrayList.add(photo);

                }
            }
        }

        // Shown whenever total is 0, whatever the error code; only onActivityResult hides it
        // again.
        if (total == 0) {
            noPhotoGallery.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Has the (View) signature that an android:onClick handler needs; it passes the gallery id so
     * the new photo is added to this gallery.
     */
    public void addPhoto(View v) {
        Intent intent = new Intent(this, AddPhotoActivity.class);
        intent.putExtra("idGallery", idGallery);
        startActivityForResult(intent, INTENT_ID_ADD_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on successful results for this request code; data must then carry a Photo
        // under "photo".
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_ID_ADD_PHOTO) {
                Photo newPhoto = (Photo) data.getSerializableExtra("photo");

                // Index 0 puts the new photo first in the grid without fetching the gallery again.
                photoArrayList.add(0, newPhoto);
                photosAdapter.notifyDataSetChanged();

                noPhotoGallery.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (photosAdapter != null) {
            // Re-renders from the shared static list whenever the screen comes back to the front.
            photosAdapter.notifyDataSetChanged();
        }
    }

}
