package com.norralix.leti2018.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Posts the gallery requests of the current event and reports each answer to the callback, tagged
 * with the action name.
 */
public class GalleryAPI {

    private IResult mResultCallback = null;
    private Context mContext;

    public GalleryAPI(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getGalleries() {
        send("gallery_get_galleries", new HashMap<String, String>());
    }

    /** Sends a photo (base64) with its description ("" if none) to the gallery. */
    public void addPhoto(int idGallery, String image, String description) {
        Map<String, String> params = new HashMap<>();
        params.put("gallery", String.valueOf(idGallery));
        params.put("image", image);
        params.put("description", description);
        send("gallery_add_photo", params);
    }

    private void send(final String action, final Map<String, String> params) {

        String url = "https://api.events.example/api/index.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mResultCallback != null) {
                            try {
                                mResultCallback.notifySuccess(action, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mResultCallback != null)
                            mResultCallback.notifyError(action, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                params.put("action", action);
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
                params.put("token", PreferencesNorralix.getToken(mContext));

                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
