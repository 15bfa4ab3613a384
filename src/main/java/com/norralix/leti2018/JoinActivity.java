package com.norralix.leti2018;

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
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJSONJoin(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "meetmap_join");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    private void parseJSONJoin(String response) throws JSONException {
        JSONObject jsonBody = new JSONObject(response);

        if (jsonBody.getInt("error") != 0) {
            Toast.makeText(this, jsonBody.getString("error_name"), Toast.LENGTH_SHORT).show();
            return;
        }

        int state = jsonBody.getInt("state");
        if (state == 1) {
            startActivity(new Intent(this, SplashScreenMapActivity.class));
            finish();
        } else if (state == 2) {
            startActivity(new Intent(this, PendingActivity.class));
            finish();
        }
    }
}
