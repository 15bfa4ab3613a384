/*
 * Signs a user in to the events API, either with email and password or through LinkedIn, and opens
 * EventsActivity on success. onCreate loads the current event's Meetmap from SQLite and clears
 * four cached tables. It also resets the stored token and user id, and uses the Meetmap's join
 * mode to show or hide the register and LinkedIn options. Password login runs login, loginUser,
 * parseJsonLogin. LinkedIn login runs login_linkedin_api, then LinkedIn auth and a profile
 * request, then loginLinkedin(JSONObject) and parseJsonLoginLinkedin. Both parsers save the
 * returned token and id before starting EventsActivity and finishing; Back returns there with the
 * event id reset to 0.
 */
package com.norralix.leti2018;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeChatsDAOImplem;
import com.norralix.leti2018.dao.BoardsDAOImplem;
import com.norralix.leti2018.dao.BoardsMessagesDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.MeetmapDAOImplem;
import com.norralix.leti2018.dao.MessagesDAOImplem;
import com.norralix.leti2018.dao.SessionsDAOImplem;
import com.norralix.leti2018.model.Meetmap;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{

    //SOCIAL MEDIA
    private static final String topCardUrl = "https://api.linkedin.com/v1/people/~:(email-address,formatted-name,positions,public-profile-url,picture-urls::(original))";
    private static final String host = "api.linkedin.com";
    private Meetmap meetmap;
    /**
     * Defaults to true; only a Meetmap with join mode 1 turns it off, which hides register and
     * LinkedIn login.
     */
    private Boolean registerLinkedin = true;

    //SQLITE
    private EventDatabase eventDatabase;
    private int EVENT_INT;
    private DAOFactory daoFactory;
    private MeetmapDAOImplem meetmapDAOImplem;
    private BoardsMessagesDAOImplem boardsMessagesDAOImplem;
    private BoardsDAOImplem boardsDAOImplem;
    private MessagesDAOImplem messagesDAOImplem;
    private AttendeeChatsDAOImplem attendeeChatsDAOImplem;
    private SessionsDAOImplem sessionsDAOImplem;

    //PHP
    private final String LOGIN_KEY = "action";
    private final String LOGIN_ACTION = "login";
    private final String USER_KEY = "user";
    private final String PASSWORD_KEY = "password";
    private final String API_KEY = "api_key";
    /**
     * Sent as the api_key parameter by both the password request and the LinkedIn request.
     */
    public final static String API_STRING = "YOUR_API_KEY";

    //DECLARACION BOTONES
    private Button goRegister;
    private Button loginLinkedin;

    //DECLARACIÓN EDITTEXT
    public EditText email, password;
    /**
     * Filled from the LinkedIn profile; if the profile lacks an email, it keeps its earlier value,
     * which starts as "".
     */
    private  String user_email_linkedin = "";
    private LinearLayout linearLayoutOr;
    private ProgressDialog PD;

    //VARIABLES DE CONTROL
    private boolean sameMail = false, samePw = false;
    /**
     * The email and password last submitted; login compares against them to avoid resending
     * identical credentials.
     */
    private String emailEdit = "", pwEdit = "";
    private String TOKEN_USER = "";
    private int ID_USER = 0;

    //IMAGE
    private ImageView imageViewLogo;

    //URL TO CONNECT
    private String REGISTER_URL = "https://api.events.example/api/index.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        daoFactory = new DAOFactory();
        eventDatabase = EventDatabase.getInstance(this);

        EVENT_INT = PreferencesNorralix.getIdEvent(this);

        LinearLayout linearLayoutLogin = (LinearLayout) findViewById(R.id.scrollLogin);
        linearLayoutLogin.setBackgroundColor(PreferencesNorralix.getColor(this));

        goRegister = (Button) findViewById(R.id.buttonToRegister);
        loginLinkedin = (Button) findViewById(R.id.linkedinLogin);
        linearLayoutOr = (LinearLayout) findViewById(R.id.layoutOr);
        imageViewLogo = (ImageView) findViewById(R.id.login_logo_norralix);

        //SQLITE
        boardsMessagesDAOImplem = daoFactory.createBoardsMessagesDAOImplem();
        boardsDAOImplem = daoFactory.createBoardsDAOImplem();
        messagesDAOImplem = daoFactory.createMessageDAOImplem();
        attendeeChatsDAOImplem = daoFactory.createAttendeeChatsDAOImplem();
        sessionsDAOImplem = daoFactory.createSessionsDAOImplem();

        meetmapDAOImplem = daoFactory.createMeetmapDAO();
        // onCreate dereferences the returned Meetmap without a null check, so the lookup must
        // always return an object.
        meetmap = meetmapDAOImplem.selectMeetmapById(eventDatabase, PreferencesNorralix.getIdEvent(this));

        //CLEAN DATABASE
        this.boardsMessagesDAOImplem.delete(eventDatabase);
        this.boardsDAOImplem.delete(eventDatabase);
        this.messagesDAOImplem.delete(eventDatabase);
        this.attendeeChatsDAOImplem.delete(eventDatabase);

        //RESET DATA
        emailEdit = "";
        pwEdit = "";
        // Clears the saved token and user id, so nothing from an earlier login stays stored until
        // a new login succeeds.
        PreferencesNorralix.setToken(this, "");
        PreferencesNorralix.setId(0, this);

        email = (EditText) findViewById(R.id.loginEmail);
        password = (EditText) findViewById(R.id.loginPassword);

        //ProgressDialog
        PD = new ProgressDialog(this);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("LOGIN IN...");
        PD.setCancelable(true);

        // Join mode is honoured only for a Meetmap with a non-zero id: mode 0 shows the options,
        // mode 1 hides them, and any other value keeps the default of showing them.
        if (meetmap.getId() != 0) {
            //JOIN MODE DECIDES IF REGISTER AND LINKEDIN ARE SHOWN
            if (meetmap.getJoin_mode() == 0) {
                registerLinkedin = true;
            } else if (meetmap.getJoin_mode() == 1) {
                registerLinkedin = false;
            }
        }

        if (!registerLinkedin) {
            goRegister.setVisibility(View.GONE);
            loginLinkedin.setVisibility(View.GONE);
            linearLayoutOr.setVisibility(View.GONE);
        } else {
            goRegister.setVisibility(View.VISIBLE);
            loginLinkedin.setVisibility(View.VISIBLE);
            linearLayoutOr.setVisibility(View.VISIBLE);
        }

        // The logo is loaded only for a non-empty value, and getLogo must not return null here.
        if (!meetmap.getLogo().equals("")) {
            Picasso.with(this).load(meetmap.getLogo()).into(imageViewLogo);
        }

    }

    public void login (View v){
       // Example: with both fields starting as "", tapping with "a@b" and "x" finds both changed,
       // stores them and sends a request. Tapping again unchanged only dismisses the dialog.
       // Comparison uses the untrimmed text, while loginUser sends trimmed values.
       if (email.getText().toString().equals(emailEdit)){
           sameMail = true;
       }else{
           emailEdit = email.getText().toString();
           sameMail = false;
       }

       if (password.getText().toString().equals(pwEdit)){
           samePw = true;
       }else{
           pwEdit = password.getText().toString();
           samePw = false;
       }

        // A new request goes out only when at least one field differs from the last attempt.
        // Network and parse failures reset the stored values to allow a retry with the same input;
        // a rejection reported by the server does not.
        if (sameMail && samePw){
            PD.dismiss();
        }else{
            PD.show();
            loginUser();
        }
    }

    public void goRegister(View v){
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void forgot_pw(View v){
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    public void loginLinkedin(View view){
        login_linkedin_api();
    }

    private void loginUser(){
        final String user_email;
        final String user_password;
        // Trimmed values are what the server receives, so surrounding spaces never reach the API.
        user_email = email.getText().toString().trim();
        user_password = password.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJsonLogin(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    // Clearing the remembered input lets the next tap resend the same credentials
                    // after a failed connection.
                    emailEdit = "";
                    pwEdit = "";
                    PD.dismiss();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        emailEdit = "";
                        pwEdit = "";
                        PD.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put(LOGIN_KEY, LOGIN_ACTION);
                params.put(API_KEY, API_STRING);
                params.put(USER_KEY, user_email);
                params.put(PASSWORD_KEY, user_password);

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Any missing key throws JSONException, which onResponse handles like a connection failure.
     * "error_name" is read before the check, so success responses must include it too; on failure
     * it is shown as the toast text.
     */
    public void parseJsonLogin (String mJSONString)throws JSONException{
        JSONObject postData = new JSONObject(mJSONString);
        int error = postData.getInt("error");
        String name = postData.getString("error_name");

        if (error == 0){
            String token = postData.getString("token");
            int id = postData.getInt("id");

            // Token and id must be stored before EventsActivity starts, since the reset in
            // onCreate left them empty.
            PreferencesNorralix.setToken(this, token);
            PreferencesNorralix.setId(id, this);

            PD.dismiss();
            startActivity(new Intent(getApplicationContext(), EventsActivity.class));
            finish();

        }else{
            Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
            PD.dismiss();
        }
    }

    //Call to linkedin with actual information
    private void loginLinkedin(JSONObject jsonObject){
            try {
                // get throws when "emailAddress" is absent; the exception is only printed and the
                // request below is still sent.
                user_email_linkedin = jsonObject.get("emailAddress").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJsonLoginLinkedin(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(LoginActivity.this, "No internet found. Check your connection", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // LinkedIn login identifies the user by email alone, with no password parameter.
                params.put(LOGIN_KEY, "login_linkedin");
                params.put(API_KEY, API_STRING);
                params.put("mail", user_email_linkedin);

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Follows parseJsonLogin's rules, but the LinkedIn path never shows the progress dialog, so
     * nothing is dismissed.
     */
    public void parseJsonLoginLinkedin(String mJSONString)throws JSONException{
        JSONObject postData = new JSONObject(mJSONString);
        int error = postData.getInt("error");
        String name = postData.getString("error_name");

        if (error == 0){
            String token = postData.getString("token");
            int id = postData.getInt("id");

            PreferencesNorralix.setToken(this, token);
            PreferencesNorralix.setId(id, this);

            startActivity(new Intent(getApplicationContext(), EventsActivity.class));
            finish();

        }else{
            Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
        }
    }

    //Call to linkedin API
    public void login_linkedin_api(){
        // Asks the user to authorise the scopes from buildScope; on success the profile is fetched
        // and its JSON passed to loginLinkedin.
        LISessionManager.getInstance(getApplicationContext()).init(LoginActivity.this, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
                apiHelper.getRequest(LoginActivity.this, topCardUrl, new ApiListener() {
                    @Override
                    public void onApiSuccess(ApiResponse result) {
                        try {
                            Log.e("result", String.valueOf(result.getResponseDataAsJson()));
                            loginLinkedin(result.getResponseDataAsJson());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onApiError(LIApiError error) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onAuthError(LIAuthError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    private static Scope buildScope() {
        // The email-address scope is required because the API login matches the user by the
        // profile's email.
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Forwards every activity result to the LinkedIn session manager so it can finish
        // authorisation and call the AuthListener; super is not called.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, responseCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //CHANGE DATA
                PreferencesNorralix.setIdEvent(0, this);
                startActivity(new Intent(getApplicationContext(), EventsActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
