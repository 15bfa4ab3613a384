/*
 * Sends the sign-up form to the server as user_register, along with the app's API key and the
 * trimmed field values. The reply comes back through notifySuccess or notifyError. On success, the
 * token and user id from the reply are saved in preferences and EventsActivity replaces this
 * screen. Otherwise the server's error_name is shown.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.PreferencesNorralix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New account: on success the user is signed in as after a login and sees the events.
 */
public class RegisterActivity extends AppCompatActivity implements IResult {

    private EditText name, lastName, email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        name = (EditText) findViewById(R.id.registerName);
        lastName = (EditText) findViewById(R.id.registerLastName);
        email = (EditText) findViewById(R.id.registerEmail);
        password = (EditText) findViewById(R.id.registerPassword);
    }

    public void register(View v) {
        // After the request type, the arguments alternate key and value. The password is trimmed
        // like the other fields, so leading and trailing spaces are dropped.
        new EventActionAPI(this, this).post("user_register", "api_key", LoginActivity.API_STRING,
                "name", name.getText().toString().trim(),
                "last_name", lastName.getText().toString().trim(),
                "mail", email.getText().toString().trim(),
                "password", password.getText().toString().trim());
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        parseJsonRegister(response);
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // Any request failure shows the same no_internet message.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    public void parseJsonRegister(String mJSONString) throws JSONException {
        JSONObject postData = new JSONObject(mJSONString);
        int error = postData.getInt("error");
        // error_name is read before error is checked, so the reply must carry it even on success;
        // if it is missing, getString throws JSONException.
        String error_name = postData.getString("error_name");

        if (error == 0) {
            // These are the same token and id a login stores, so the rest of the app treats the
            // user as signed in. finish() keeps Back from the events returning here.
            PreferencesNorralix.setToken(this, postData.getString("token"));
            PreferencesNorralix.setId(postData.getInt("id"), this);

            startActivity(new Intent(getApplicationContext(), EventsActivity.class));
            finish();
        } else {
            Toast.makeText(this, error_name, Toast.LENGTH_SHORT).show();
        }
    }
}
