package com.norralix.leti2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.singleton.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Join of an event without a form (dynamic_join 0): the join button sends meetmap_join with no
 * fields; state 1 leads to the event's refresh, state 2 to the pending screen.
 */
public class JoinActivity extends AppCompatActivity {

    private static final String URL = "https://events-api.example/api/index.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
    }

    public void join(View view) {
        sendJoin(this, null);
    }

    /**
     * Sends meetmap_join for the stored event, with the form's fields when there are any (the join
     * form's JSON of id and value), and goes on by the returned state.
     */
    public static void sendJoin(final Activity activity, final String fields) {
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJSONJoin(activity, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "meetmap_join");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(activity)));
                params.put("token", PreferencesNorralix.getToken(activity));
                if (fields != null) {
                    params.put("fields", fields);
                }
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(sr);
    }

    /** State 1: member now, the event's data is refreshed; state 2: the request waits for approval. */
    private static void parseJSONJoin(Activity activity, String response) throws JSONException {
        JSONObject jsonBody = new JSONObject(response);

        if (jsonBody.getInt("error") != 0) {
            Toast.makeText(activity, jsonBody.getString("error_name"), Toast.LENGTH_SHORT).show();
            return;
        }

        int state = jsonBody.getInt("state");
        if (state == 1) {
            activity.startActivity(new Intent(activity, SplashScreenMapActivity.class));
            activity.finish();
        } else if (state == 2) {
            activity.startActivity(new Intent(activity, PendingActivity.class));
            activity.finish();
        }
    }
}
