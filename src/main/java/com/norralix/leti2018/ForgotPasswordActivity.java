/*
 * Posts "user_forgot_password" with the shared API key and the trimmed e-mail. The reply's
 * error_name is shown whether or not there is an error, as the server's message. The screen closes
 * only when "error" is 0.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a new password to the e-mail typed and shows its answer.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements IResult {

    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        email = (EditText) findViewById(R.id.forgotEmail);
    }

    public void sendForgotPassword(View v) {
        // An empty e-mail is still sent; the server's answer decides what the user sees.
        new EventActionAPI(this, this).post("user_forgot_password", "api_key", LoginActivity.API_STRING,
                "mail", email.getText().toString().trim());
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        parseJsonForgotPassword(response);
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // Network failures keep the screen open, so the user can try again.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    public void parseJsonForgotPassword(String mJSONString) throws JSONException {
        JSONObject postData = new JSONObject(mJSONString);
        int error = postData.getInt("error");

        // Shown on success too, as the server's message text, and long enough to read before the
        // screen closes.
        Toast.makeText(this, postData.getString("error_name"), Toast.LENGTH_LONG).show();
        // With an error the screen stays, so the e-mail can be corrected.
        if (error == 0) {
            finish();
        }
    }
}
