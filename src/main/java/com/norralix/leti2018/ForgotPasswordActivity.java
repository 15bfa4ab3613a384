package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.singleton.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a new password to the e-mail typed and shows its answer.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText email;
    private String REGISTER_URL = "https://api.events.example/api/index.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        email = (EditText) findViewById(R.id.forgotEmail);
    }

    public void sendForgotPassword(View v) {
        final String user_email = email.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJsonForgotPassword(response);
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
                params.put("action", "user_forgot_password");
                params.put("api_key", LoginActivity.API_STRING);
                params.put("mail", user_email);

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    public void parseJsonForgotPassword(String mJSONString) throws JSONException {
        JSONObject postData = new JSONObject(mJSONString);
        int error = postData.getInt("error");

        Toast.makeText(this, postData.getString("error_name"), Toast.LENGTH_LONG).show();
        if (error == 0) {
            finish();
        }
    }
}
