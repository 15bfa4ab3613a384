package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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
 * New account: on success the user is signed in as after a login and sees the events.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText name, lastName, email, password;
    private String REGISTER_URL = "https://api.events.example/api/index.php";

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
        final String user_name = name.getText().toString().trim();
        final String user_last_name = lastName.getText().toString().trim();
        final String user_email = email.getText().toString().trim();
        final String user_password = password.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJsonRegister(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "user_register");
                params.put("api_key", LoginActivity.API_STRING);
                params.put("name", user_name);
                params.put("last_name", user_last_name);
                params.put("mail", user_email);
                params.put("password", user_password);

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    public void parseJsonRegister(String mJSONString) throws JSONException {
        JSONObject postData = new JSONObject(mJSONString);
        int error = postData.getInt("error");
        String error_name = postData.getString("error_name");

        if (error == 0) {
            PreferencesNorralix.setToken(this, postData.getString("token"));
            PreferencesNorralix.setId(postData.getInt("id"), this);

            startActivity(new Intent(getApplicationContext(), EventsActivity.class));
            finish();
        } else {
            Toast.makeText(this, error_name, Toast.LENGTH_SHORT).show();
        }
    }
}
