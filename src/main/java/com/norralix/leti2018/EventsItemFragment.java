/*
 * Lists events in a RecyclerView and, when one is tapped, fetches that event's meetmap, optionally
 * checks an access code, then checks the join state before opening the matching screen. A tap
 * stores the event id in preferences and requests the meetmap. The shared IResult callback saves
 * the meetmap to SQLite and calls eventClicked, which either prompts for an access code (posted
 * with Volley) or goes on to checkJoined. The is_joined answer is saved as a local Session and
 * routed to a join, pending, map or login activity. API failures open a retry dialog that can fall
 * back to the stored session state offline.
 */
package com.norralix.leti2018;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.DynamicJoin.JoinDynamicActivity;
import com.norralix.leti2018.adapter.EventsAdapter2;
import com.norralix.leti2018.adapter.EventsGridAdapter;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.JoinedAPI;
import com.norralix.leti2018.api.MeetmapAPI;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.MeetmapDAOImplem;
import com.norralix.leti2018.dao.SessionsDAOImplem;
import com.norralix.leti2018.model.Event;
import com.norralix.leti2018.model.Meetmap;
import com.norralix.leti2018.model.Session;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import primaveraspro2016.norralix.com.emptypage.EmptyPage;

public class EventsItemFragment extends Fragment {

    private RecyclerView recyclerView;
    private EventsAdapter2 eventsAdapter2;
    private EventsGridAdapter eventsGridAdapter;
    /**
     * Replaced in onCreate by the list passed to newInstance; the adapters and the empty-page
     * check read this same list.
     */
    private ArrayList<Event> arrayList = new ArrayList<>();
    private RecyclerView.LayoutManager lManager;
    private EmptyPage emptyPage;
    private MeetmapAPI meetmapAPI;
    /**
     * Built by initVolleyCallback and handed to both API objects, so those objects must be created
     * after it.
     */
    private IResult mResultCallback = null;
    private JoinedAPI joinedAPI;
    /**
     * The event last tapped; the meetmap_get handler reads it later, so a second tap before the
     * answer arrives replaces it.
     */
    private Event selectedEvent;
    private ProgressDialog PD;
    private DAOFactory daoFactory;
    private EventDatabase eventDatabase;
    private SessionsDAOImplem sessionsDAOImplem;
    /**
     * In-memory copy of the sessions table, loaded in onCreateView and grown by parseJsonIsJoined;
     * notifyError and parseJsonIsJoined search it by event id instead of querying the database.
     */
    private ArrayList<Session> sessionArrayList;
    /**
     * Kept as a field across routings, so a branch that assigns nothing leaves the previous target
     * in place.
     */
    private Intent intent;
    private MeetmapDAOImplem meetmapDAOImplem;
    /**
     * Starts empty and is refreshed from preferences on each tap; checkJoined treats an empty
     * token as logged out.
     */
    private String tokenShared = "";


    /**
     * The only way shown to supply the "events" argument; onCreate reads that key from
     * getArguments and would fail if the fragment were built without it.
     */
    public static EventsItemFragment newInstance(ArrayList<Event> events) {
        EventsItemFragment fragment = new EventsItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("events", events);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrayList = getArguments().getParcelableArrayList("events");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events_item, container, false);

        // One progress dialog is reused for the whole flow; its message is replaced per tap, and
        // non-cancelable means only code can close it.
        PD = new ProgressDialog(getActivity());
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("LOGIN IN...");
        PD.setCancelable(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.listEvents);
        lManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManager);

        // Sessions are loaded once here; later changes in this view go through sessionArrayList as
        // well as the database so the two stay aligned.
        eventDatabase = new EventDatabase(getActivity(), 0);
        daoFactory = new DAOFactory();
        sessionsDAOImplem = daoFactory.createSessionsDAOImplem();
        meetmapDAOImplem = daoFactory.createMeetmapDAO();
        sessionArrayList = new ArrayList<>();
        sessionArrayList.addAll(sessionsDAOImplem.select(eventDatabase));

        emptyPage = (EmptyPage) view.findViewById(R.id.no_events);

        // An empty list shows the EmptyPage view instead of an empty grid.
        if (arrayList.size() == 0) {
            emptyPage.setVisibility(View.VISIBLE);
        } else {
            emptyPage.setVisibility(View.GONE);
        }

        // Must run before the two API objects are built, since they receive mResultCallback and
        // would otherwise get null.
        initVolleyCallback();

        joinedAPI = new JoinedAPI(mResultCallback, getActivity());
        meetmapAPI = new MeetmapAPI(mResultCallback, getActivity());

        // Both adapters share the same data list and the same click steps: show progress, store
        // the event id, read the token, remember the event, then request the meetmap, whose answer
        // arrives as meetmap_get.
        eventsAdapter2 = new EventsAdapter2(getActivity(), arrayList, new EventsAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(Event object) {

                PD.setMessage(getResources().getString(R.string.entering) + " " + object.getName());
                PD.show();

                // The event id in preferences is what the later steps use to find the session and
                // meetmap, so it must be set before the request goes out.
                PreferencesNorralix.setIdEvent(object.getId(), getActivity());
                tokenShared = PreferencesNorralix.getToken(getActivity());

                selectedEvent = object;
                meetmapAPI.getMeetmap();
            }
        });

        eventsGridAdapter = new EventsGridAdapter(getActivity(), arrayList, new EventsGridAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Event object) {

                PD.setMessage(getResources().getString(R.string.entering) + " " + object.getName());
                PD.show();

                PreferencesNorralix.setIdEvent(object.getId(), getActivity());
                tokenShared = PreferencesNorralix.getToken(getActivity());

                selectedEvent = object;
                meetmapAPI.getMeetmap();

            }
        });

        // Only the grid adapter is attached to the RecyclerView, so its click handler is the one
        // that starts the flow.
        recyclerView.setAdapter(eventsGridAdapter);

        return view;

    }

    /**
     * Free events (perms_access_code 0) and events whose code was already accepted on this device
     * go straight to the join check. For example, an event with perms_access_code 1 and no stored
     * code opens the prompt; after a correct code, setAccessCode makes the next tap skip it.
     */
    public void eventClicked(Event event) {
        if (event.getPerms_access_code() == 0) {

            checkJoined(event);

        } else if (PreferencesNorralix.getAccessCode(event.getId(), getActivity())) {

            checkJoined(event);

        } else {

            showAlert(event);

        }
    }

    /**
     * Without a token the login screen opens and the flow stops; otherwise the answer comes back
     * as is_joined in the shared callback.
     */
    public void checkJoined(Event event) {
        if (tokenShared.equals("")) {

            if (PD != null) {
                PD.dismiss();
            }

            startActivity(new Intent(getActivity(), LoginActivity.class));

        } else {

            joinedAPI.isJoined(tokenShared, event.getId());

        }
    }

    /**
     * The progress dialog left open by the meetmap request is closed before the prompt appears.
     * Cancel only closes the prompt, so the user has to tap the event again to retry.
     */
    public void showAlert(final Event event) {

        if (PD != null) {
            PD.dismiss();
        }

        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.access_code_multievent, null);

        final EditText input = (EditText) promptsView
                .findViewById(R.id.etCategory);

        input.requestFocus();
        input.setHint(getResources().getString(R.string.access_code));
        input.setTextColor(Color.BLACK);

        // The trimmed text is sent as the code; an empty entry is still posted.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:

                        // The progress dialog is shown before the request and dismissed by
                        // showAlertError, the join check route, or the network and parse error
                        // handlers.
                        PD.show();

                        getAccessCode(input.getText().toString().trim(), event);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Not cancelable, so the dialog can only be left through one of its two buttons.
        builder.setCancelable(false);

        builder.setTitle(getResources().getString(R.string.access_code))
                .setView(promptsView)
                .setPositiveButton(getResources().getString(R.string.access_code_enter), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.access_code_cancel), dialogClickListener)
                .show();

    }

    /**
     * Closes the progress dialog and reports a rejected code; OK only dismisses it, and nothing is
     * retried automatically.
     */
    public void showAlertError() {

        if (PD != null) {
            PD.dismiss();
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(false);

        builder.setTitle(getResources().getString(R.string.access_code_error))
                .setPositiveButton("OK", dialogClickListener)
                .show();

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both APIs report into this single callback, keyed by request type: is_joined goes to the
     * route step, meetmap_get stores the meetmap and then runs the access-code step. Unknown types
     * only show a toast.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) throws JSONException {
                switch (requestType){

                    case "is_joined":
                        try {
                            parseJsonIsJoined(response);
                        } catch (JSONException e) {
                            // An answer that does not parse is handled like a failed request.
                            e.printStackTrace();
                            notifyError(requestType, new VolleyError(e));
                        }
                        break;

                    case "meetmap_get":

                        // The stored meetmap is removed before parsing; if parsing fails or the
                        // server reports an error, no meetmap for the event remains in the table.
                        meetmapDAOImplem.delete(eventDatabase);
                        try {
                            parseJSONGetNorralix(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyError(requestType, new VolleyError(e));
                            break;
                        }
                        // Runs after a successful parse, including one where the server's error
                        // field was nonzero and nothing was stored.
                        eventClicked(selectedEvent);

                        break;

                    default:

                        Toast.makeText(getActivity(), "error callback", Toast.LENGTH_SHORT).show();

                        break;

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                if (PD != null) {

                    PD.dismiss();
                }

                // True when any session loaded or added in this view belongs to the event id in
                // preferences; the loop does not stop early, which does not change the result.
                boolean session_exist = false;

                for (Session session: sessionArrayList) {
                    if (session.getEvent() == PreferencesNorralix.getIdEvent(getActivity())) {
                        session_exist = true;
                    }
                }

                // Read at failure time and captured by the retry dialog, so a retry uses this
                // token even if preferences change meanwhile.
                final String token = PreferencesNorralix.getToken(getActivity());

                tryAgaing(session_exist, token);
            }
        };
    }

    /**
     * When error is nonzero the progress dialog closes and the server's error_name is shown.
     */
    public void parseJsonIsJoined(String response) throws JSONException {
        // A missing key makes getInt or getString throw JSONException, which the is_joined handler
        // turns into notifyError and the retry dialog.
        JSONObject object = new JSONObject(response);

        int error = object.getInt("error");
        String error_name = object.getString("error_name");

        if(error == 0){

            // Saved locally before routing so checkStatusOffline can route from it later without a
            // network call.
            int state = object.getInt("state");

            // The session list is the one loaded in onCreateView; a session inserted here is added
            // to it, so a second check for the same event in this view updates instead.
            boolean contains = false;

            for (Session session: sessionArrayList) {
                if (session.getEvent() == PreferencesNorralix.getIdEvent(getActivity())) {
                    contains = true;
                }
            }

            if (contains) {
                sessionsDAOImplem.updateState(eventDatabase, getActivity(), state);
            } else {
                Session session = new Session(PreferencesNorralix.getIdEvent(getActivity()), state);
                sessionsDAOImplem.insert(session, eventDatabase);
                sessionArrayList.add(session);
            }

            // If parseJSONGetNorralix stored nothing, selectMeetmapById gives an empty meetmap
            // (id 0), whose join_mode and dynamic_join are 0.
            Meetmap meetmap = meetmapDAOImplem.selectMeetmapById(EventDatabase.getInstance(getActivity()), PreferencesNorralix.getIdEvent(getActivity()));

            // Example: error 0 and state 2 with no session yet for the event inserts Session(id,
            // 2) and opens PendingActivity.
            if (state == 0) {

                // State 0 with join_mode 0 opens a join screen chosen by dynamic_join. With
                // join_mode 1 no screen opens and only a notice is shown. With any other
                // join_mode, the intent field keeps its earlier value and that activity is started
                // below.
                if (meetmap.getJoin_mode() == 0) {

                    if (meetmap.getDynamic_join() == 1) {

                        intent = new Intent(getActivity(), JoinDynamicActivity.class);

                    } else {

                        intent = new Intent(getActivity(), JoinActivity.class);

                    }

                } else if (meetmap.getJoin_mode() == 1) {

                    // Cleared so the start step below is skipped while the dialog is showing.
                    intent = null;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setCancelable(false);
                    builder.setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.not_joined))
                            .setPositiveButton(getResources().getString(R.string.dialog_accept), null)
                            .show();

                }

            } else if (state == 1) {

                intent = new Intent(getActivity(), SplashScreenMapActivity.class);

            } else if (state == 2) {

                intent = new Intent(getActivity(), PendingActivity.class);

            } else if (state == 3) {

                if (meetmap.getDynamic_join() == 1) {

                    intent = new Intent(getActivity(), JoinDynamicActivity.class);

                } else {

                    intent = new Intent(getActivity(), JoinActivity.class);

                }

            } else {

                // Any state outside 0 to 3 sends the user to login.
                intent = new Intent(getActivity(), LoginActivity.class);

            }

            if (PD != null) {
                PD.dismiss();
            }

            if (intent != null) {

                startActivity(intent);
                // The fade transition applies only when an activity was started.
                getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

            }
        } else {

            if (PD != null) {
                PD.dismiss();
            }

            // The server's error_name is shown as a toast and the flow ends with no screen opened.
            Toast.makeText(getActivity(), error_name, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shown on any API failure. The positive button retries the join check for the stored event
     * id; the negative one goes offline (see below).
     */
    public void tryAgaing(final boolean session_exist, final String token) {

        // The retry path goes straight to the join check even when the failed request was
        // meetmap_get, so the meetmap is not fetched again and the access-code step is not
        // repeated.
        if (PD != null) {
            PD.dismiss();
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:

                        PD.show();

                        joinedAPI.isJoined(token, PreferencesNorralix.getIdEvent(getActivity()));

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        // With no local session the negative button, labelled "Cancelar", only
                        // closes the dialog; with one, it offers an offline path that still sends
                        // a user without a token to login.
                        if (session_exist) {

                            String token = PreferencesNorralix.getToken(getActivity());

                            if (token.equals("")) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                checkStatusOffline();
                            }

                        }

                        break;

                    default:

                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setTitle(getResources().getString(R.string.try_again_title)).setMessage(getResources().getString(R.string.try_again_message));
        builder.setPositiveButton(getResources().getString(R.string.try_again_yes), dialogClickListener);


        // Only the label of the negative button depends on session_exist; its action is decided in
        // the listener above.
        if (session_exist) {

            builder.setNegativeButton(getResources().getString(R.string.try_again_no2), dialogClickListener)
                    .show();

        } else {

            builder.setNegativeButton("Cancelar", dialogClickListener)
                    .show();

        }
    }

    /**
     * Routes from the locally stored session state without a network call; state 1 opens
     * MapNorralixActivity directly, unlike the online path which uses the splash screen.
     */
    public void checkStatusOffline() {

        if (PD != null) {
            PD.dismiss();
        }

        // Reached only from the retry dialog when session_exist was true, so a stored session for
        // the event is expected here.
        Session session = sessionsDAOImplem.selectSession(eventDatabase, PreferencesNorralix.getIdEvent(getActivity()));

        int state = session.getState();

        // The meetmap is read only for dynamic_join, to choose between the two join screens for
        // states 0 and 3.
        Meetmap meetmap = meetmapDAOImplem.selectMeetmapById(EventDatabase.getInstance(getActivity()), PreferencesNorralix.getIdEvent(getActivity()));

        if (state == 1) {

            intent = new Intent(getActivity(), MapNorralixActivity.class);

        } else if (state == 2) {

            intent = new Intent(getActivity(), PendingActivity.class);

        } else if (state == 0) {

            if (meetmap.getDynamic_join() == 1) {

                intent = new Intent(getActivity(), JoinDynamicActivity.class);

            } else {

                intent = new Intent(getActivity(), JoinActivity.class);

            }

        } else if (state == 3) {

            if (meetmap.getDynamic_join() == 1) {

                intent = new Intent(getActivity(), JoinDynamicActivity.class);

            } else {

                intent = new Intent(getActivity(), JoinActivity.class);

            }

        } else {

            // As online, any state outside 0 to 3 leads to login.
            intent = new Intent(getActivity(), LoginActivity.class);

        }

        // Unlike the online route, an intent is always set here, so the activity is started
        // without a null check.
        startActivity(intent);

    }

    /**
     * Posts the form fields action, event and code through the shared Volley queue; the listeners
     * run on the main thread and may touch PD and the dialogs.
     */
    private void getAccessCode(final String code, final Event event) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://events-api.example/api/index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not valid JSON gets the same no-internet toast as a network
                    // failure.
                    parseJSONgetAccessCode(response, event);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PD.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (PD != null) {
                    PD.dismiss();
                }

                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "meetmap_event_code");
                params.put("event", String.valueOf(event.getId()));
                params.put("code", code);

                return params;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Only the error field is read: 0 stores an unlocked flag for the event id in preferences,
     * which eventClicked checks on later taps, and continues to the join check; anything else
     * shows the rejection dialog.
     */
    private void parseJSONgetAccessCode(String response, Event event) throws JSONException {
        JSONObject object = new JSONObject(response);

        int error = object.getInt("error");

        if (error == 0) {

            PreferencesNorralix.setAccessCode(event.getId(), getActivity());
            checkJoined(event);

        } else {

            showAlertError();

        }
    }

    /**
     * On error 0, clears the attendee chats and boards tables, copies the result object into a
     * Meetmap and saves it as the only row of the meetmap table. A nonzero error leaves all tables
     * untouched here. Any missing key throws and reaches notifyError.
     */
    private void parseJSONGetNorralix(String response) throws JSONException {

        JSONObject object = new JSONObject(response);
        int error = object.getInt("error");
        String error_name = object.getString("error_name");
        if (error == 0) {

            daoFactory.createAttendeeChatsDAOImplem().delete(eventDatabase);

            daoFactory.createBoardsDAOImplem().delete(eventDatabase);

            String resultJson = object.getString("result");
            // The result field holds JSON as a string, so it is read with getString and parsed a
            // second time.
            JSONObject result = new JSONObject(resultJson);

            Meetmap meetmap = new Meetmap();
            int id = result.getInt("id");
            String title = result.getString("title");
            String subtitle = result.getString("subtitle");
            String description = result.getString("description_html");
            String event_code = result.getString("event_code");
            String web = result.getString("web");
            String location = result.getString("location");
            String city = result.getString("city");
            String address = result.getString("address");
            String color = result.getString("color");
            int date_disable = result.getInt("date_disabled");
            String date_start = result.getString("date_start");
            String date_end = result.getString("date_end");
            int closed = result.getInt("closed");
            String logo = result.getString("logo");
            String logo_ball = result.getString("logo_ball");
            String background = result.getString("background");

            String contact_text = result.getString("contact_text");

            int join_mode = result.getInt("join_mode");
            int perms_polls = result.getInt("perms_polls");
            int perms_qa = result.getInt("perms_qa");
            int perms_agenda = result.getInt("perms_agenda");
            int perms_boards = result.getInt("perms_boards");
            int perms_messages = result.getInt("perms_messages");
            int perms_sponsors = result.getInt("perms_sponsors");
            int perms_speakers = result.getInt("perms_speakers");
            int perms_gallery = result.getInt("perms_gallery");
            int perms_exhibitors = result.getInt("perms_exhibitors");
            int perms_map_exhibitors = result.getInt("perms_map_exhibitors");
            int perms_documents = result.getInt("perms_documents");
            int perms_surveys = result.getInt("perms_surveys");
            int perms_networks = result.getInt("perms_networks");
            int perms_agenda_rating = result.getInt("perms_agenda_rating");
            int perms_contact = result.getInt("perms_contact");
            int perms_notifications = result.getInt("perms_notifications");
            int perms_companies = result.getInt("perms_companies");
            int perms_delegates = result.getInt("perms_delegates");
            int perms_home = result.getInt("perms_home");
            int perms_meeting = result.getInt("perms_meeting");
            int perms_meeting_slots = result.getInt("perms_meeting_slots");
            int explore_map_hide = result.getInt("explore_map_hide");
            String url_linkedin = result.getString("url_linkedin");

            int perms_twitter = result.getInt("perms_twitter");
            int perms_instagram = result.getInt("perms_instagram");
            int perms_facebook = result.getInt("perms_facebook");
            int perms_periscope = result.getInt("perms_periscope");
            int perms_youtube = result.getInt("perms_youtube");

            String url_twitter = result.getString("url_twitter");
            String url_instagram = result.getString("url_instagram");
            String url_facebook = result.getString("url_facebook");
            String url_periscope = result.getString("url_periscope");
            String url_youtube = result.getString("url_youtube");

            int perms_access_code = result.getInt("perms_access_code");
            // AccessCode is filled from the same event_code key as EventCode, so the two hold the
            // same value.
            String access_code = result.getString("event_code");

            meetmap.setId(id);
            // Stored as not joined; the join state itself is kept in the sessions table, not here.
            meetmap.setJoined(0);
            meetmap.setTitle(title);
            meetmap.setSubtitle(subtitle);
            meetmap.setDescription(description);
            meetmap.setEventCode(event_code);
            meetmap.setWeb(web);
            meetmap.setLocation(location);
            meetmap.setCity(city);
            meetmap.setAddress(address);
            meetmap.setColor(color);
            meetmap.setDateDisabled(date_disable);
            meetmap.setDateStart(date_start);
            meetmap.setDataEnd(date_end);
            meetmap.setClosed(closed);
            meetmap.setLogo(logo);
            meetmap.setBackground(background);
            meetmap.setLogo_ball(logo_ball);
            meetmap.setExplore_map_hide(explore_map_hide);


            meetmap.setJoin_mode(join_mode);
            meetmap.setPermsPolls(perms_polls);
            meetmap.setPermsQA(perms_qa);
            meetmap.setPermsMeeting(perms_meeting);
            meetmap.setPermsMeetingSlots(perms_meeting_slots);
            meetmap.setPermsAgenda(perms_agenda);
            meetmap.setPermsBoards(perms_boards);
            meetmap.setPermsMessages(perms_messages);
            meetmap.setPermsSponsors(perms_sponsors);
            meetmap.setPermsSpeakers(perms_speakers);
            meetmap.setPermsGallery(perms_gallery);
            meetmap.setPermsListExhibitor(perms_exhibitors);
            meetmap.setPermsMapExhibitor(perms_map_exhibitors);
            meetmap.setPermsDocuments(perms_documents);
            meetmap.setPermsSurveys(perms_surveys);
            meetmap.setPermsNetwork(perms_networks);
            meetmap.setPermsContact(perms_contact);
            meetmap.setPermsAgendaRating(perms_agenda_rating);
            meetmap.setPermsNotis(perms_notifications);
            meetmap.setPermsCompanies(perms_companies);
            meetmap.setPermsDelegates(perms_delegates);
            meetmap.setPermsHome(perms_home);
            meetmap.setPermsAccessCode(perms_access_code);
            meetmap.setAccessCode(access_code);

            meetmap.setUrlTwitter(url_twitter);
            meetmap.setUrlInstagram(url_instagram);
            meetmap.setUrlFacebook(url_facebook);
            meetmap.setUrlPeriscope(url_periscope);
            meetmap.setUrlLinkedin(url_linkedin);
            meetmap.setUrlYoutube(url_youtube);
            meetmap.setPermsTwitter(perms_twitter);
            meetmap.setPermsInstagram(perms_instagram);
            meetmap.setPermsFacebook(perms_facebook);
            meetmap.setPermsPeriscope(perms_periscope);
            meetmap.setPermsYoutube(perms_youtube);

            meetmap.setContact_text(contact_text);


            // dynamic_join is fixed at 1 for each meetmap saved here, so when this row is the
            // stored one both routing methods pick JoinDynamicActivity over JoinActivity.
            meetmap.setDynamic_join(1);

            JSONArray array = result.getJSONArray("map_points");

            // Each point is stored as name, address, lat, lng joined by "l--l", points separated by "@--@"
            String allData = "";

            // Example: one point with name A, address B and cords {"lat":"1.5","lng":"2"} gives
            // "Al--lBl--l1.5l--l2@--@"; an empty array stores an empty string.
            for (int i = 0; i < array.length(); i++) {

                JSONObject point = array.getJSONObject(i);

                String name = point.getString("name");
                String address1 = point.getString("address");
                String cords = point.getString("cords");

                // cords is itself a JSON string, so lat and lng are read from a second parse and
                // kept as text.
                JSONObject coordsObject = new JSONObject(cords);

                String lat = coordsObject.getString("lat");
                String lng = coordsObject.getString("lng");

                allData += name + "l--l" + address1 + "l--l" + lat + "l--l" + lng + "@--@";

            }

            meetmap.setMap_points(allData);

            // The color is written to both preference classes so this app and the emptypage
            // library read the same value.
            PreferencesNorralix.setAppColor(color, getActivity());
            primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color, getActivity());

            // The static mInstance field is cleared first, so the delete and insert go through the
            // database object that getInstance returns after the reset.
            EventDatabase.mInstance = null;
            meetmapDAOImplem.delete(EventDatabase.getInstance(getActivity()));
            meetmapDAOImplem.insert(meetmap, EventDatabase.getInstance(getActivity()));
        }
    }

}
