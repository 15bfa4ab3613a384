package com.norralix.leti2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join of an event without a form (dynamic_join 0): the join button sends meetmap_join with no
 * fields; state 1 leads to the event's refresh, state 2 to the pending screen.
 */
public class JoinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
    }

    public void join(View view) {
        // A null fields means the event has no form, so meetmap_join is posted with no parameters.
        sendJoin(this, null);
    }

    /**
     * Sends meetmap_join for the stored event, with the form's fields when there are any (the join
     * form's JSON of id and value), and goes on by the returned state.
     */
    public static void sendJoin(final Activity activity, final String fields) {
        EventActionAPI api = new EventActionAPI(new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) throws JSONException {
                parseJSONJoin(activity, response);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On a failed request only a toast is shown and the activity stays open, so the
                // user can tap join again.
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }, activity);
        // Only a non-null fields adds the "fields" parameter to the post.
        if (fields != null) {
            api.post("meetmap_join", "fields", fields);
        } else {
            api.post("meetmap_join");
        }
    }

    /** State 1: member now, the event's data is refreshed; state 2: the request waits for approval. */
    private static void parseJSONJoin(Activity activity, String response) throws JSONException {
        JSONObject jsonBody = new JSONObject(response);

        // A nonzero error shows the server's error_name and goes nowhere; a missing error or state
        // key throws JSONException.
        if (jsonBody.getInt("error") != 0) {
            Toast.makeText(activity, jsonBody.getString("error_name"), Toast.LENGTH_SHORT).show();
            return;
        }

        int state = jsonBody.getInt("state");
        // Both states finish this screen so back does not return to join; any other state leaves
        // it as it is.
        if (state == 1) {
            activity.startActivity(new Intent(activity, SplashScreenMapActivity.class));
            activity.finish();
        } else if (state == 2) {
            activity.startActivity(new Intent(activity, PendingActivity.class));
            activity.finish();
        }
    }
}
