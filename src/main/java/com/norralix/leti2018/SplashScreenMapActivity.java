/*
 * Downloads one event's menu, join form, event details, attendees, roles, subroles, blank pages,
 * sponsor categories and meeting slot allowance from a single POST endpoint, and rewrites the
 * local database and preferences before the event map opens. Three kinds of handlers pass control
 * along: inline Volley listeners, the shared IResult callback that AttendeeAPI, MeetmapAPI and
 * RolesAPI report to by request type, and AsyncTasks whose onPostExecute sends the next request.
 * Most steps empty their table through a DAO and then insert freshly parsed rows into the shared
 * EventDatabase; the join form, permission flags and colors also go to PreferencesNorralix, and
 * subroles go to a static list. Every network error opens a retry dialog that restarts the chain
 * at getMenu, and the last step opens MapNorralixActivity and finishes this screen.
 */
package com.norralix.leti2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.DynamicJoin.JoinDAOImplem;
import com.norralix.leti2018.DynamicJoin.JoinOption;
import com.norralix.leti2018.api.AttendeeAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.MeetmapAPI;
import com.norralix.leti2018.api.ParseLocalTime;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.api.RolesAPI;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.BlankPageDAOImplem;
import com.norralix.leti2018.dao.CatSponsorDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.MeetmapDAOImplem;
import com.norralix.leti2018.dao.MenuDAOImplem;
import com.norralix.leti2018.dao.RolesDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.BlankPage;
import com.norralix.leti2018.model.CatSponsor;
import com.norralix.leti2018.model.Meetmap;
import com.norralix.leti2018.model.Menu;
import com.norralix.leti2018.model.Roles;
import com.norralix.leti2018.model.Subrole;
import com.norralix.leti2018.notifications.GcmIntentService;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen for a single event that refreshes the local database from the server before
 * opening MapNorralixActivity. The requests run as a strict chain, each step starting the next
 * from its success path: menu, dynamic join fields, meetmap, attendees, roles, subroles, blank
 * pages, sponsor categories, meeting slots, then the map screen. Reordering the chain changes what
 * data later steps can rely on.
 */
public class SplashScreenMapActivity extends AppCompatActivity {

    /**
     * Log tag used only by the Play Services message; it takes SplashScreenActivity's simple name,
     * so those log lines carry that class name rather than this one.
     */
    private String     TAG                              = SplashScreenActivity.class.getSimpleName();
    /**
     * Request code handed to the Play Services error dialog so that dialog's result can be told
     * apart from other activity results.
     */
    private static final int  PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Receiver registered for two local broadcast actions in onResume and removed in onPause; it
     * is created in onCreate so it exists before the first onResume.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * The one callback shared by attendeeAPI, meetmapAPI and rolesAPI; it stays null until
     * initVolleyCallback runs, and the API objects capture whatever value it has when they are
     * built.
     */
    private IResult mResultCallback = null;
    private AttendeeAPI attendeeAPI;
    private MeetmapAPI meetmapAPI;
    private RolesAPI rolesAPI;
    /**
     * Database handle passed to every DAO call and parse method in this class; it is replaced in
     * onCreate.
     */
    private EventDatabase eventDatabase;
    /**
     * The factory and the DAOs below are created once in onCreate; each DAO serves one table that
     * its step clears and refills.
     */
    private DAOFactory daoFactory;
    private MeetmapDAOImplem meetmapDAOImplem;
    private RolesDAOImplem rolesDAOImplem;
    private AttendeeDAOImplem attendeeDAOImplem;
    private CatSponsorDAOImplem catSponsorDAOImplem;
    private MenuDAOImplem menuDAOImplem;
    private JoinDAOImplem joinDAOImplem;
    private BlankPageDAOImplem blankPageDAOImplem;
    private String imageLogo;
    private ImageView imageSplashMap;


    /**
     * Builds every collaborator and then starts the chain; the order of the steps here matters
     * because the API helpers take mResultCallback at construction and the callbacks use the DAOs
     * and eventDatabase directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_map);

        // The static instance on EventDatabase is cleared before getInstance is called, so
        // getInstance runs with no cached instance present.
        EventDatabase.mInstance = null;
        eventDatabase = EventDatabase.getInstance(this);

        imageSplashMap          = (ImageView) findViewById(R.id.imageSplashMap);

        // The DAOs must exist before any request can answer, since the success handlers call them
        // without checks.
        daoFactory             = new DAOFactory();
        meetmapDAOImplem       = daoFactory.createMeetmapDAO();
        attendeeDAOImplem      = daoFactory.createAttendeeDAO();
        rolesDAOImplem         = daoFactory.createRolesDAO();
        catSponsorDAOImplem    = daoFactory.createCatSponsorsDAOImplem();
        menuDAOImplem          = daoFactory.createMenuDAOImplem();
        joinDAOImplem          = daoFactory.createJoinDAOImplem();
        blankPageDAOImplem     = daoFactory.createBlankPageDAOImplem();

        // The same receiver object is registered for both actions in onResume, so it has to be
        // assigned before the activity resumes.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


            }
        };

        // Check Google Play Service
        if (checkPlayServices()) {
            // GCM registration happens only when Play Services are available; the data chain below
            // starts either way, and if checkPlayServices already called finish() the retry dialog
            // is suppressed by the isFinishing check in tryAgaing.
            registerGCM();
        }

        // Must run before the three API objects are created: they receive mResultCallback as an
        // argument, and before this call the field is still null.
        initVolleyCallback();
        attendeeAPI = new AttendeeAPI(mResultCallback,SplashScreenMapActivity.this);
        meetmapAPI = new MeetmapAPI(mResultCallback,SplashScreenMapActivity.this);
        rolesAPI  = new RolesAPI(mResultCallback,SplashScreenMapActivity.this);

        // First link in the chain; every later request is sent from a success handler, so nothing
        // else is queued from onCreate.
        getMenu();
    }



    /**
     * Builds the callback the API helpers report to; notifySuccess switches on the request type
     * string they pass back, and each case stores its data and then fires the next request, so the
     * cases run in the order meetmap, attendees, roles, subroles, after which blank pages follow.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String requestType, String response) throws JSONException {

                // The strings matched here are the ones the API helper classes pass back; a type
                // not listed reaches the default branch, and the chain goes no further.
                switch (requestType) {

                    case "meetmap_get":

                             // The meetmap table is emptied before parsing; if the parse throws,
                             // the JSONException leaves notifySuccess, which declares it, and
                             // attendeeAPI.getAttendees is never reached.
                             meetmapDAOImplem.delete(eventDatabase);
                             parseJSONGetNorralix(response);

                        // Attendee parsing reads the dynamic join fields saved to preferences by
                        // the earlier join step, which is why that step runs before this request.
                        attendeeAPI.getAttendees();

                        break;
                    case  "attendee_get_event":

                        // Writes the raw attendee response to the debug log under a fixed tag
                        // before it is handed to the task.
                        Log.d("kkkkkkkkkkkkkk", "" + response);
                        // Attendees are parsed and inserted on a background thread; getRoles is
                        // sent straight after execute without waiting for the task, so attendee
                        // rows and role rows may be written at the same time.
                        new AddAtendees().execute(response);

                        rolesAPI.getRoles();

                        break;

                    case "meetmap_get_subroles":

                        // Subroles are parsed here on the main thread and kept in a static list,
                        // not in the database; getBlankPages is called only if the parse returns
                        // without a JSONException.
                        parseJsonGetSubRoles(response);
                        getBlankPages();
                        break;
                        case "meetmap_get_roles":
                            //*** Delete the database of roles before adding roles **/
                            rolesDAOImplem.delete(eventDatabase);
                        // The role table was emptied on the main thread just above, before the
                        // task starts, so the task inserts into an empty table; getSubRoles is
                        // sent without waiting for those inserts.
                        new AddRoleTask().execute(response);
                        rolesAPI.getSubRoles();
                        break;

                    default:
                        // Only a toast is shown for an unexpected request type; no retry dialog
                        // appears and no further request is made.
                        Toast.makeText(getApplicationContext(),
                                "error callback",
                                Toast.LENGTH_SHORT).show();

                        break;

                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Any failing request from the API helpers, whatever its type, opens the retry
                // dialog, which restarts the whole chain at the menu.
                tryAgaing();
            }
        };
    }


    /**
     * Turns the event object under "result" into one Meetmap row and stores the event color in
     * preferences; "result" is fetched as text and parsed again into its own JSONObject, and
     * nothing at all is written when "error" is non-zero.
     */
    private void parseJSONGetNorralix(String jsonResponse) throws JSONException {

        JSONObject jsonBody = new JSONObject(jsonResponse);

        int error           =  jsonBody.getInt("error");
        String error_name   =  jsonBody.getString("error_name");

        // With a non-zero error no meetmap row is written and the chat and board tables are left
        // alone, even though the caller has already emptied the meetmap table.
        if (error == 0) {

            // Chats and boards are cleared because the event data is being replaced; this class
            // does not refill them.
            daoFactory.createAttendeeChatsDAOImplem().delete(eventDatabase);
            daoFactory.createBoardsDAOImplem().delete(eventDatabase);

            String result = jsonBody.getString("result");

            JSONObject resultObject= new JSONObject(result);

                // Each key below is read with getInt or getString, which throw JSONException when
                // the key is missing, so a single absent field stops the method before the insert.
                Meetmap meetmap= new Meetmap();

                int id                  = resultObject.getInt("id");
                String title            = resultObject.getString("title");
                String subtitle         = resultObject.getString("subtitle");
                String description_html = resultObject.getString("description_html");
                String event_code       = resultObject.getString("event_code");
                String web              = resultObject.getString("web");
                String location         = resultObject.getString("location");
                String city             = resultObject.getString("city");
                String address          = resultObject.getString("address");
                String color            = resultObject.getString("color");
                int date_disabled       = resultObject.getInt("date_disabled");
                String date_start       = resultObject.getString("date_start");
                String date_end         = resultObject.getString("date_end");
                int closed              = resultObject.getInt("closed");
                String logo             = resultObject.getString("logo");
                String logo_ball        = resultObject.getString("logo_ball");
                String background       = resultObject.getString("background");
                String contact_text     = resultObject.getString("contact_text");
                int join_mode           = resultObject.getInt("join_mode");
                int perms_polls         = resultObject.getInt("perms_polls");
                int perms_qa            = resultObject.getInt("perms_qa");
                int perms_agenda        = resultObject.getInt("perms_agenda");
                int perms_boards        = resultObject.getInt("perms_boards");
                int perms_messages      = resultObject.getInt("perms_messages");
                int perms_sponsors      = resultObject.getInt("perms_sponsors");
                int perms_speakers      = resultObject.getInt("perms_speakers");
                int perms_gallery       = resultObject.getInt("perms_gallery");
                int perms_exhibitors    = resultObject.getInt("perms_exhibitors");
                int perms_map_exhibitors = resultObject.getInt("perms_map_exhibitors");
                int perms_documents      = resultObject.getInt("perms_documents");
                int perms_surveys        = resultObject.getInt("perms_surveys");
                int perms_networks       = resultObject.getInt("perms_networks");
                int perms_agenda_rating  = resultObject.getInt("perms_agenda_rating");
                int perms_contact        = resultObject.getInt("perms_contact");
                int perms_notifications  = resultObject.getInt("perms_notifications");
                int perms_companies      = resultObject.getInt("perms_companies");
                int perms_delegates      = resultObject.getInt("perms_delegates");
                int perms_home           = resultObject.getInt("perms_home");
                int perms_meeting        = resultObject.getInt("perms_meeting");
                int perms_meeting_slots  = resultObject.getInt("perms_meeting_slots");
                int explore_map_hide     = resultObject.getInt("explore_map_hide");

                String url_linkedin  = resultObject.getString("url_linkedin");
                int perms_twitter    = resultObject.getInt("perms_twitter");
                int perms_instagram  = resultObject.getInt("perms_instagram");
                int perms_facebook   = resultObject.getInt("perms_facebook");
                int perms_periscope   = resultObject.getInt("perms_periscope");
                int perms_youtube    = resultObject.getInt("perms_youtube");
                String url_twitter   = resultObject.getString("url_twitter");
                String url_instagram = resultObject.getString("url_instagram");
                String url_facebook  = resultObject.getString("url_facebook");
                String url_periscope  = resultObject.getString("url_periscope");
                String url_youtube   = resultObject.getString("url_youtube");

                int     perms_access_code = resultObject.getInt("perms_access_code");
                // The access code is read from the same "event_code" key as event_code just above,
                // so both fields hold the same text.
                String  accessCode        = resultObject.getString("event_code");

                // joined is always stored as 0 here, and dynamic_join is always set to 1 below,
                // whatever the server sends.
                int joined = 0;

                meetmap.setId(id);
                meetmap.setJoined(joined);
                meetmap.setTitle(title);
                meetmap.setSubtitle(subtitle);
                meetmap.setDescription(description_html);
                meetmap.setEventCode(event_code);
                meetmap.setWeb(web);
                meetmap.setLocation(location);
                meetmap.setCity(city);
                meetmap.setAddress(address);
                meetmap.setColor(color);
                meetmap.setDateDisabled(date_disabled);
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
                meetmap.setAccessCode(accessCode);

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
                meetmap.setDynamic_join(1);


                //Map points
                String map_points = "";
                // Map points are flattened into one string, with the fields of a point joined by
                // "l--l" and each point closed by "@--@"; a point named Hall at Main St with lat
                // 40.1 and lng -3.7 becomes "Halll--lMain Stl--l40.1l--l-3.7@--@", and an empty
                // array leaves the string empty.
                JSONArray map_pointsJson = resultObject.getJSONArray("map_points");

                for (int l = 0; l < map_pointsJson.length(); l++) {

                    JSONObject map_pointsObject = map_pointsJson.getJSONObject(l);

                    String name     = map_pointsObject.getString("name");
                    String address2  = map_pointsObject.getString("address");

                    // "cords" is fetched as text and parsed again into its own object before lat
                    // and lng are read, both kept as strings.
                    JSONObject cordsJson = new JSONObject(map_pointsObject.getString("cords"));

                    String lat = cordsJson.getString("lat");
                    String lng = cordsJson.getString("lng");

                    map_points += name + "l--l" + address2 + "l--l" + lat + "l--l" + lng + "@--@";

                }

                meetmap.setMap_points(map_points);

                //Colors
                PreferencesNorralix.setAppColor(color,SplashScreenMapActivity.this);
                // The color is written to two preference helpers that share the class name but
                // live in different packages.
                primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color,SplashScreenMapActivity.this);
                 // The insert comes last, after the preferences are set, so a parse failure
                 // anywhere above leaves the meetmap table empty.
                 meetmapDAOImplem.insert(meetmap,eventDatabase);
        }


    }

    /**
     * Runs inside the AddAtendees task and builds one Attendee per entry of "results", filling the
     * search columns from dynamic field values where present before inserting each row through
     * dynamicInsert; rows inserted before a JSONException stay in the table.
     */
    private void parseJSONgetAllAttendees(String jsonResponse) throws JSONException {
        Attendee att;
        int error;
        String error_name;
        JSONObject jsonBody;
        JSONArray resultsJson;
        Gson gson = new Gson();

        jsonBody = new JSONObject(jsonResponse);
        error = jsonBody.getInt("error");
        error_name = jsonBody.getString("error_name");

        if(error == 0){

            //Save attendee_last_update
            Date noteTS = Calendar.getInstance().getTime();
            // The current time is formatted as yyyy-MM-dd HH:mm:ss, passed through
            // ParseLocalTime.getCurrentDate and saved as the attendee last-update mark; this
            // happens before any result is parsed, so the mark is saved even if parsing later
            // fails.
            String time = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(time);
            String strTime = sdf.format(noteTS);
            strTime = ParseLocalTime.getCurrentDate(strTime);
            PreferencesNorralix.setAttendeeLastUpdate(getApplicationContext(), strTime);

            //Dynamic Fields
            int lastNameID = 0, nameID = 0, positionID = 0, companyID = 0;
            // The join fields saved by parseJSONGetDynamicJoin are read back to learn which field
            // ids carry name, last name, position and company; an id stays 0 when no field has
            // that ref.
            ArrayList<Join> joinEvent = PreferencesNorralix.getDynamicFields(getApplicationContext());

            // Refs other than these four are ignored, and if two fields share a ref the later one
            // in the list wins.
            for(Join join: joinEvent){
                String ref = join.getRef();
                switch (ref) {
                    case "name":
                        nameID = join.getId();
                        break;
                    case "last_name":
                        lastNameID = join.getId();
                        break;
                    case "position":
                        positionID = join.getId();
                        break;
                    case "company":
                        companyID = join.getId();
                        break;
                }
            }

            resultsJson = jsonBody.getJSONArray("results");

            for(int i=0; i<resultsJson.length(); i++) {



                JSONObject resultsObject     = resultsJson.getJSONObject(i);
                att = new Attendee();

                int id           =   resultsObject.getInt("id");
                String name            =   resultsObject.getString("name");
                // The "deactivated" flag is kept in the local delete variable and stored through
                // setDeactivated.
                int delete            =   resultsObject.getInt("deactivated");
                String last_name =   resultsObject.getString("last_name");
                String position        =   resultsObject.getString("position");
                String company         =   resultsObject.getString("company");
                String img             =   resultsObject.getString("img");
                int role               =   resultsObject.getInt("role");
                String description     =   resultsObject.getString("description");
                String website         =   resultsObject.getString("web");
                String linkedin        =   resultsObject.getString("linkedin");
                String twitter         =   resultsObject.getString("twitter");
                String facebook        =   resultsObject.getString("facebook");
                String behance         =   resultsObject.getString("behance");
                String youtube         =   resultsObject.getString("youtube");
                String soundcloud      =   resultsObject.getString("soundcloud");
                String mail            =   resultsObject.getString("contactmail");
                String instagram       =   resultsObject.getString("instagram");
                int vip                =   resultsObject.getInt("is_vip");
                int sponsor            =   resultsObject.getInt("is_sponsor");
                int speaker            =   resultsObject.getInt("is_speaker");
                int exhibitor          =   resultsObject.getInt("is_exhibitor");
                int organizer          =   resultsObject.getInt("is_organizer");
                int score              =   resultsObject.getInt("score");
                int order              =   resultsObject.getInt("order");

                int sponsor_category   =   resultsObject.getInt("sponsor_category");
                int lead_scanner       =   resultsObject.getInt("perms_lead_scanner");
                int orden              =   resultsObject.getInt("orden");
                // Search columns start as the top-level values and are overwritten below by any
                // non-empty dynamic field whose id matches; for example, a field with the
                // "company" ref, id 12 and value North replaces the company search value, while
                // setCompany still stores the top-level company.
                att.setName_search(name);
                att.setLast_name_search(last_name);
                att.setPosition_search(position);
                att.setCompany_search(company);

                // The subrole ids are collected as integers and later stored as a single compact
                // string.
                JSONArray subrolesJson = resultsObject.getJSONArray("subroles");
                ArrayList<Integer> subroles = new ArrayList<>();

                for(int k = 0; k < subrolesJson.length(); k++){
                    subroles.add(subrolesJson.getInt(k));
                }

                ArrayList<Join> joinForms = new ArrayList<>();
                JSONArray fieldsJson = resultsObject.getJSONArray("fields");

                // Every field is kept in joinForms, empty or not, and the whole list is serialized
                // with Gson into the fields column.
                for(int k = 0; k < fieldsJson.length(); k++){

                    JSONObject fieldsObject     = fieldsJson.getJSONObject(k);
                    Join join = new Join();

                    int id_join             =   fieldsObject.getInt("id");
                    String value            =   fieldsObject.getString("value");
                    join.setId(id_join);
                    join.setValue(value);

                    joinForms.add(join);

                    // Empty values never replace a search column; the else-if chain tests name
                    // first, so when two of the ids are equal, for instance both still 0, a
                    // matching field updates only the earlier branch.
                    if(!value.equals("")){
                        if(id_join == nameID)
                            att.setName_search(value);
                        else if(id_join == lastNameID)
                            att.setLast_name_search(value);
                        else if(id_join == positionID)
                            att.setPosition_search(value);
                        else if(id_join == companyID)
                            att.setCompany_search(value);
                    }
                }

                att.setFields(gson.toJson(joinForms));
                att.setId(id);
                att.setName(name);
                att.setDeactivated(delete);
                att.setLastname(last_name);
                att.setPosition(position);
                att.setCompany(company);
                att.setImg(img);
                att.setRole(role);
                att.setDescription(description);
                att.setWeb(website);
                att.setLinkedin(linkedin);
                att.setTwitter(twitter);
                att.setFacebook(facebook);
                att.setBehance(behance);
                att.setYoutube(youtube);
                att.setContactmail(mail);
                att.setInstagram(instagram);
                att.setVip(vip);
                att.setSponsor(sponsor);
                att.setSpeaker(speaker);
                att.setExhibitor(exhibitor);
                // favorite and note get defaults here and are overwritten further down with
                // "is_favorite" and "note" from the server, so the stored values are always the
                // server's.
                att.setFavorite(0);
                att.setNote("");
                att.setSoundCloud(soundcloud);
                att.setOrder(order);
                att.setScore(score);
                att.setIsOrganizer(organizer);

                // List.toString gives "[3, 7]" for subroles 3 and 7; stripping the spaces stores
                // "[3,7]", and an attendee with no subroles stores "[]".
                String subrolesS = subroles.toString();
                subrolesS = subrolesS.replace(" ","");
                att.setSubroles(subrolesS);
                att.setSponsor_category(sponsor_category);
                att.setPerms_leads(lead_scanner);
                // The attendee count column is always stored as 0 by this parse.
                att.setNum_att(0);
                att.setOrden(orden);

                int favorite           =   resultsObject.getInt("is_favorite");
                String note            =   resultsObject.getString("note");

                att.setFavorite(favorite);
                att.setNote(note);

                // dynamicInsert receives the application context as well as the database; what
                // happens to an id that already exists is decided inside that call, since the
                // attendee table is not cleared in this class.
                attendeeDAOImplem.dynamicInsert(att,eventDatabase,getApplicationContext());
            }


        }

    }
    /**
     * Called from AddRoleTask's background thread; inserts one Roles row per result and does
     * nothing when "error" is non-zero or "total" is 0.
     */
    public void parseJsonGetRoles(String response) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        String error_name   = jsonObject.getString("error_name");
        int total = jsonObject.getInt("total");
        if(error == 0) {

            if (total > 0)
            {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // The loop is bounded by the server's "total", not by the array length; if total
                // is larger than the array, getJSONObject throws and the roles already inserted
                // remain.
                for(int i = 0; i < total; i++)
                {
                    JSONObject jsonRole = jsonArray.getJSONObject(i);
                    Roles roles = new Roles();

                    int id = jsonRole.getInt("id");
                    String name = jsonRole.getString("name");
                    String color = jsonRole.getString("color");

                    roles.setId(id);
                    roles.setName(name);
                    roles.setColor(color);

                    rolesDAOImplem.insert(roles, eventDatabase);
                }
            }
        }
    }

    /**
     * Stores sponsor categories and then always moves on to meeting slots, even when parsing
     * fails. A network error offers the retry dialog.
     */
    private void getCatSponsors(){
        StringRequest sr = new StringRequest(Request.Method.POST, "https://eventapp.example/api/index.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // The table is cleared and refilled on the main thread inside the listener; a
                    // JSONException leaves whatever rows were inserted before it.
                    catSponsorDAOImplem.delete(eventDatabase);
                    parseJSONgetCatSponsors(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called outside the try block, so a parse failure still moves the chain on to
                // meeting slots.
                getMeetingSlots();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                tryAgaing();
            }
        })
        {
            // Volley sends these entries as form fields in the POST body; the event id and token
            // are read from preferences when the request is sent, and unlike the menu request no
            // language is included.
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params = new HashMap<String, String>();
                params.put("action","sponsor_get_categories");
                params.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));

                return params;
            }
        };

        // Queued on the shared Volley queue obtained with the application context.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(sr);

    }

    /**
     * Inserts one CatSponsor row per result with its id, name, color and sort value; nothing is
     * written when "error" is non-zero.
     */
    private void parseJSONgetCatSponsors(String jsonResponse) throws JSONException {

        JSONObject jsonBody = new JSONObject(jsonResponse);

        int error           =  jsonBody.getInt("error");
        String error_name   =  jsonBody.getString("error_name");
        int total =  jsonBody.getInt("total");

        if(error == 0) {

            JSONArray resultsJson = jsonBody.getJSONArray("results");

            // Bounded by "total" rather than the array length, so a total larger than the array
            // makes getJSONObject throw after the earlier rows are inserted.
            for (int i=0; i<total; i++){

                CatSponsor sponsor= new CatSponsor();

                JSONObject resultsObject = resultsJson.getJSONObject(i);

                int id = resultsObject.getInt("id");
                String name = resultsObject.getString("name");
                String color = resultsObject.getString("color");
                int sort = resultsObject.getInt("sort");

                sponsor.setId(id);
                sponsor.setName(name);
                sponsor.setColor(color);
                sponsor.setSort(sort);

                catSponsorDAOImplem.insert(sponsor,eventDatabase);
            }
        }
    }

    /**
     * First request of the chain and the restart point for the retry dialog; on success it clears
     * the permission flags and the menu table, rebuilds both from the response, and then calls
     * getDynamicJoin even if parsing threw.
     */
    public void getMenu(){

        // Volley
        StringRequest sr = new StringRequest(Request.Method.POST, "https://eventapp.example/api/index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    //Reset first perms to false
                    PreferencesNorralix.setPermsMessages(false, getApplicationContext());
                    PreferencesNorralix.setPermsMeetings(false, getApplicationContext());
                    PreferencesNorralix.setPermsMeetingSlots(false, getApplicationContext());
                    PreferencesNorralix.setPermsSocialNetworks(false, getApplicationContext());

                    // The flags were set to false first so that a feature missing from the new
                    // menu stays off; parseJSONGetMenu switches each one on only when an item with
                    // the matching content is found, and if the parse throws, all four stay false.
                    menuDAOImplem.delete(eventDatabase);
                    parseJSONGetMenu(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try block, so a malformed menu reply still lets the chain continue.
                getDynamicJoin();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure on the menu request opens the retry dialog, whose positive
                // button calls this method again.
                tryAgaing();
            }
        }){
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params = new HashMap<String, String>();
                params.put("action","menu_get_event");
                params.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                // The device locale's language code, for example "es" or "en", is sent with the
                // event id and token.
                params.put("lang", Locale.getDefault().getLanguage());

                return params;
            }
        };

        VolleySingleton.getInstance(SplashScreenMapActivity.this).addToRequestQueue(sr);

    }


    /**
     * Each result becomes a Menu row with a 1-based id taken from its position, an icon resource
     * from menuGetIcon and a navigation id from menuGetIdNav; some content values also switch
     * preference flags on, and the home flag is reset to 0 only when "error" is 0.
     */
    private void parseJSONGetMenu(String jsonResponse) throws JSONException {

        JSONObject jsonBody = new JSONObject(jsonResponse);

        int error           =  jsonBody.getInt("error");
        String error_name   =  jsonBody.getString("error_name");

        if(error == 0) {

            JSONArray resultsJson = jsonBody.getJSONArray("results");

            PreferencesNorralix.setHomeActivated(getApplicationContext(),0);
            // The id counts up from 1 in response order, so the first item gets 1 and the third
            // gets 3; this same number is the fallback navigation id for content that menuGetIdNav
            // does not know.
            int id = 0;
            for(int i=0; i<resultsJson.length(); i++){
                id = id + 1;
                JSONObject resultsObject = resultsJson.getJSONObject(i);

                Menu menu = new Menu();

                //title type content icon
                String title    =  resultsObject.getString("title");
                String icon  =  resultsObject.getString("icon");
                int type        =  resultsObject.getInt("type");
                String content =  resultsObject.getString("content");
                int page        =  resultsObject.getInt("page");
                int admin       =  resultsObject.getInt("admin");
                int social      =  resultsObject.getInt("social");
                int location    =  resultsObject.getInt("location");
                int at_home     =  resultsObject.getInt("at_home");
                int pro         =  resultsObject.getInt("pro");

                menu.setId(id);
                menu.setTitle(title);
                menu.setType(type);
                menu.setContent(content);
                menu.setId_page(page);
                menu.setAdmin(admin);
                menu.setSocial(social);
                menu.setLocation(location);
                menu.setAtHome(at_home);
                menu.setPro(pro);

                // menu.getId() is the position id just set, so an item with content "custom" at
                // position 4 gets id_nav 4, while an item with content "agenda" gets
                // R.id.nav_agenda.
                menu.setId_nav(menuGetIdNav(content, menu.getId()));
                menu.setIcon(menuGetIcon(icon));

                // The checks are separate ifs, but each content value can match at most one of
                // them.
                if(content.equals("home"))
                    PreferencesNorralix.setHomeActivated(getApplicationContext(),1);
                if(content.equals("messages"))
                    PreferencesNorralix.setPermsMessages(true, getApplicationContext());
                if(content.equals("meetings"))
                    PreferencesNorralix.setPermsMeetings(true, getApplicationContext());
                if(content.equals("meetings_slots"))
                    PreferencesNorralix.setPermsMeetingSlots(true, getApplicationContext());
                if(content.equals("network"))
                    PreferencesNorralix.setPermsSocialNetworks(true, getApplicationContext());

                // Rows are inserted one at a time, so a JSONException on a later item leaves the
                // earlier items in the table.
                menuDAOImplem.insert(menu, eventDatabase);
            }
        }
    }

    /**
     * Maps the server's icon name to a drawable resource id; a name not listed returns 0, and
     * similar names differ, for example "apps" gives ic_menu_home while "home" gives
     * ic_menu_house.
     */
    public int menuGetIcon(String icon){

        int iconResource = 0;
        switch (icon) {
            case "play":
                iconResource = R.drawable.ic_menu_play;
                break;
            case "info":
                iconResource = R.drawable.ic_menu_info;
                break;
            case "public":
                iconResource = R.drawable.ic_menu_networks;
                break;
            case "today":
                iconResource = R.drawable.ic_menu_agenda;
                break;
            case "voice":
                iconResource = R.drawable.ic_menu_speakers;
                break;
            case "flag":
                iconResource = R.drawable.ic_menu_sponsors;
                break;
            case "map":
                iconResource = R.drawable.ic_menu_exhibitors_map;
                break;
            case "store":
                iconResource = R.drawable.ic_menu_exhibitors_list;
                break;
            case "bubble":
                iconResource = R.drawable.ic_menu_bottom_explore;
                break;
            case "message":
                iconResource = R.drawable.ic_menu_bottom_messages;
                break;
            case "folder_user":
                iconResource = R.drawable.ic_folder_user;
                break;
            case "account_circle":
                iconResource = R.drawable.ic_menu_scanner;
                break;
            case "board":
                iconResource = R.drawable.ic_menu_boards;
                break;
            case "person":
                iconResource = R.drawable.ic_menu_bottom_profile;
                break;
            case "note":
                iconResource = R.drawable.ic_menu_bottom_notes;
                break;
            case "star":
                iconResource = R.drawable.ic_menu_bottom_favorites;
                break;
            case "image":
                iconResource = R.drawable.ic_menu_gallery;
                break;
            case "file":
                iconResource = R.drawable.ic_menu_documents;
                break;
            case "folder":
                iconResource = R.drawable.ic_folder;
                break;
            case "form":
                iconResource = R.drawable.ic_form;
                break;
            case "poll":
                iconResource = R.drawable.ic_menu_polls;
                break;
            case "qa":
                iconResource = R.drawable.ic_menu_qa;
                break;
            case "email":
                iconResource = R.drawable.ic_menu_contact;
                break;
            case "notification":
                iconResource = R.drawable.ic_menu_notifications;
                break;
            case "group":
                iconResource = R.drawable.ic_menu_delegates;
                break;
            case "favorite":
                iconResource = R.drawable.ic_favorite;
                break;
            case "feedback":
                iconResource = R.drawable.ic_incidence;
                break;
            case "location":
                iconResource = R.drawable.ic_menu_location;
                break;
            case "cart":
                iconResource = R.drawable.ic_cart;
                break;
            case "timeline":
                iconResource = R.drawable.ic_timeline;
                break;
            case "circle":
                iconResource = R.drawable.ic_circle;
                break;
            case "tv":
                iconResource = R.drawable.ic_live_tv;
                break;
            case "home":
                iconResource = R.drawable.ic_menu_house;
                break;
            case "help":
                iconResource = R.drawable.ic_menu_help;
                break;
            case "apps":
                iconResource = R.drawable.ic_menu_home;
                break;
            case "meeting":
                iconResource = R.drawable.ic_menu_meetings;
                break;
            case "business":
                iconResource = R.drawable.ic_menu_companies;
                break;
            case "badge":
                iconResource = R.drawable.ic_menu_my_badge;
                break;
            case "sched":
                iconResource = R.drawable.ic_menu_schedule;
                break;
            case "linkedin":
                iconResource = R.drawable.ic_menu_linkedin;
                break;
            case "twitter":
                iconResource = R.drawable.ic_menu_twitter;
                break;
            case "facebook":
                iconResource = R.drawable.ic_menu_facebook;
                break;
            case "instagram":
                iconResource = R.drawable.ic_menu_instagram;
                break;
            case "youtube":
                iconResource = R.drawable.ic_menu_youtube;
                break;
            case "googleplus":
                iconResource = R.drawable.ic_menu_google_plus;
                break;
            case "periscope":
                iconResource = R.drawable.ic_menu_periscope;
                break;
        }

        return iconResource;
    }

    /**
     * Returns the navigation item id for a known content value and otherwise hands back the id
     * argument unchanged; "quiz" and "gam_vw_quiz" both lead to nav_game_quizz.
     */
    public int menuGetIdNav(String content, int id){

        switch (content) {
            case "home":
                id = R.id.nav_home;
                break;
            case "explore":
                id = R.id.nav_explorar;
                break;
            case "messages":
                id = R.id.nav_messages;
                break;
            case "channels":
                id = R.id.nav_board;
                break;
            case "edit_profile":
                id = R.id.nav_profile;
                break;
            case "notes":
                id = R.id.nav_notes;
                break;
            case "favorites":
                id = R.id.nav_favorites;
                break;
            case "badge":
                id = R.id.nav_my_badge;
                break;
            case "access_control":
                id = R.id.nav_access_control;
                break;
            case "info":
                id = R.id.nav_info;
                break;
            case "tickets":
                id = R.id.nav_tickets;
                break;
            case "agenda":
                id = R.id.nav_agenda;
                break;
            case "companies":
                id = R.id.nav_companies;
                break;
            case "delegates":
                id = R.id.nav_delegates;
                break;
            case "speakers":
                id = R.id.nav_speakers;
                break;
            case "sponsors":
                id = R.id.nav_sponsors;
                break;
            case "exhibitors":
                id = R.id.nav_exhibition_list;
                break;
            case "map_exhibitors":
                id = R.id.nav_exhibition_map;
                break;
            case "documents":
                id = R.id.nav_doc;
                break;
            case "my_documents":
                id = R.id.nav_my_doc;
                break;
            case "gallery":
                id = R.id.nav_gallery;
                break;
            case "network":
                id = R.id.nav_network;
                break;
            case "contact":
                id = R.id.nav_contact;
                break;
            case "notifications":
                id = R.id.nav_notifications;
                break;
            case "meetings":
                id = R.id.nav_meetings;
                break;
            case "meetings_slots":
                id = R.id.nav_meetings_slots;
                break;
            case "qa":
                id = R.id.nav_qa;
                break;
            case "polls":
                id = R.id.nav_polls;
                break;
            case "surveys":
                id = R.id.nav_surveys;
                break;
            case "leads":
                id = R.id.nav_leads;
                break;
            case "quiz":
            case "gam_vw_quiz":
                id = R.id.nav_game_quizz;
                break;
            case "esurveys":
                id = R.id.nav_esurveys;
                break;
        }

        return id;
    }

    ////////Dynamic Join//////////////////

    public void getDynamicJoin(){

        // The response is handed to a background task, which requests the meetmap when it
        // finishes. A network error offers the retry dialog.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://eventapp.example/api/index.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // The delete, parse and inserts happen in the dynamicJoin task off the main
                // thread; this listener returns at once, and the task's onPostExecute sends the
                // meetmap request.
                new dynamicJoin().execute(response);


            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                tryAgaing();
            }
        })
        {
            // Same fields as the menu request, including the device language, with the action
            // asking for the event's join form fields.
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params = new HashMap<String, String>();
                params.put("action","field_get_event");
                params.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("lang", Locale.getDefault().getLanguage());

                return params;
            }
        };

        VolleySingleton.getInstance(SplashScreenMapActivity.this).addToRequestQueue(sr);

    }

    /**
     * Builds one Join per result with its list of options and inserts each into the join table as
     * it goes, saving the full list to preferences only after the loop; a JSONException midway
     * leaves the rows already inserted and keeps the preference list saved earlier.
     */
    private void parseJSONGetDynamicJoin(String jsonResponse) throws JSONException {

        JSONObject jsonBody = new JSONObject(jsonResponse);
        ArrayList<Join> joins = new ArrayList<>();

        int error           =  jsonBody.getInt("error");
        String error_name   =  jsonBody.getString("error_name");

        if(error == 0) {

            JSONArray resultsJson = jsonBody.getJSONArray("results");

            for(int i=0; i<resultsJson.length(); i++){

                JSONObject resultsObject = resultsJson.getJSONObject(i);
                Join join = new Join();

                int id  = resultsObject.getInt("id");
                String title    =  resultsObject.getString("title");
                int type    = resultsObject.getInt("type");
                String ref  = resultsObject.getString("ref");
                String placeholder  = resultsObject.getString("placeholder");
                int required= resultsObject.getInt("required");
                int is_filter= resultsObject.getInt("is_filter");
                int is_main = resultsObject.getInt("is_main");
                String value= resultsObject.getString("value");
                int at_join = resultsObject.getInt("at_join");
                int at_edit_profile = resultsObject.getInt("at_edit_profile");


                join.setId(id);
                join.setTitle(title);
                join.setType(type);
                join.setRef(ref);
                join.setPlaceholder(placeholder);
                join.setRequired(required);
                join.setIs_filter(is_filter);
                join.setIs_main(is_main);
                join.setValue(value);
                join.setAt_join(at_join);
                join.setAt_edit_profile(at_edit_profile);

                ArrayList<JoinOption> joinOptions = new ArrayList<>();
                // Every field must carry an "options" array, since getJSONArray throws on a
                // missing key; an empty array gives an empty options list.
                JSONArray optionsJson = resultsObject.getJSONArray("options");

                for(int j=0; j<optionsJson.length(); j++){

                    JSONObject optionsObject = optionsJson.getJSONObject(j);
                    JoinOption joinOption = new JoinOption();

                    int id_option  = optionsObject.getInt("id");
                    String value_option    =  optionsObject.getString("value");
                    String color  = optionsObject.getString("color");

                    joinOption.setId(id_option);
                    joinOption.setValue(value_option);
                    joinOption.setColor(color);

                    joinOptions.add(joinOption);

                }



                join.setJoinOptions(joinOptions);
                joins.add(join);
                joinDAOImplem.insert(join,eventDatabase);

            }

            //Save form in preferences
            PreferencesNorralix.setDynamicFields(joins, getApplicationContext());

        }

    }

    ////// Blank pages
    private void getBlankPages(){

        // Like the dynamic join request, a network error here offers the retry dialog.
        StringRequest sr= new StringRequest(Request.Method.POST, "https://eventapp.example/api/index.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parsing and inserts run in the blankPages task; its onPostExecute starts the
                // sponsor category request.
                new blankPages().execute(response);

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                tryAgaing();
            }
        })
        {
            // Sends the event id, token and device language with the blank page action.
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params = new HashMap<String, String>();
                params.put("action","meetmap_get_bp");
                params.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("lang", Locale.getDefault().getLanguage());

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(sr);

    }

    /**
     * Empties and refills the blank page table on a background thread, then on the main thread
     * starts the sponsor category request; getCatSponsors runs even when parsing threw, because
     * doInBackground catches the JSONException.
     */
    private class blankPages extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {

            try {

                blankPageDAOImplem.delete(eventDatabase);
                parseJSONgetBlankPages(params[0]);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            getCatSponsors();

        }
    }

    /**
     * Empties and refills the join table on a background thread; onPostExecute runs on the main
     * thread and sends the meetmap request, whose reply reaches notifySuccess as "meetmap_get".
     */
    private class dynamicJoin extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {

            try {

                joinDAOImplem.delete(eventDatabase);
                parseJSONGetDynamicJoin(params[0]);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            meetmapAPI.getMeetmap();

        }
    }

    /**
     * Builds one BlankPage per result up to "total"; the icon name "place" maps to the location
     * drawable, "public" to the networks drawable and any other name to the info drawable, so
     * unlike menuGetIcon it never yields 0.
     */
    private void parseJSONgetBlankPages(String jsonResponse) throws JSONException {

        JSONObject jsonBody = new JSONObject(jsonResponse);
        BlankPage bp;
        int error           =  jsonBody.getInt("error");
        String error_name   =  jsonBody.getString("error_name");
        if(error == 0) {

            JSONArray resultsJson = jsonBody.getJSONArray("results");
            // "total" is read only after the error check, so a reply with a non-zero error does
            // not need that key.
            int total = jsonBody.getInt("total");


            // Bounded by "total" rather than the array length; a larger total makes getJSONObject
            // throw after the earlier pages are inserted.
            for(int i=0; i<total; i++) {

                bp = new BlankPage();
                JSONObject resultsObject     = resultsJson.getJSONObject(i);

                String icon              =   resultsObject.getString("icon");
                int icon_resource = 0;
                switch (icon) {
                    case "place":
                        icon_resource = R.drawable.ic_menu_location;
                        break;
                    case "public":
                        icon_resource = R.drawable.ic_menu_networks;
                        break;
                    default:
                        icon_resource = R.drawable.ic_menu_info;
                        break;
                }

                bp.setId(resultsObject.getInt("id"));
                bp.setContent(resultsObject.getString("content"));
                bp.setType(resultsObject.getInt("type"));
                bp.setIcon(icon_resource);
                bp.setTitle(resultsObject.getString("title"));
                bp.setTo(resultsObject.getInt("to"));

               blankPageDAOImplem.insert(bp,eventDatabase);

            }

        }

    }

    /**
     * Runs parseJSONgetAllAttendees off the main thread; it has no onPostExecute, so nothing in
     * the chain waits for it, and a JSONException is only printed.
     */
    public class AddAtendees extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                //Insert attendee on database
                parseJSONgetAllAttendees(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";

        }


    }

    /**
     * Runs parseJsonGetRoles off the main thread after the callback has emptied the role table;
     * like AddAtendees it has no onPostExecute, so the subrole request is already on its way.
     */
    public class AddRoleTask extends AsyncTask<String, String, String>
    {

        @Override
        protected String doInBackground(String... params) {
            try {
                //Insert roles on database
                parseJsonGetRoles(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }


    }
    /**
     * Runs on the main thread from notifySuccess and replaces the static
     * SplashScreenActivity.subroleArrayList with freshly parsed subroles, each holding its own
     * Roles items; when "error" is non-zero or "total" is 0 the existing list is left as it was.
     */
    public void parseJsonGetSubRoles(String response) throws JSONException
    {
            JSONObject jsonObject = new JSONObject(response);
            int error   = jsonObject.getInt("error");
            String error_name = jsonObject.getString("error_name");
            int total   = jsonObject.getInt("total");
            if(error == 0 && total > 0)
            {
                // A new list object is assigned before filling, so code that kept a reference to
                // the old list keeps its old contents.
                SplashScreenActivity.subroleArrayList = new ArrayList<>();
                SplashScreenActivity.subroleArrayList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for(int s = 0; s < total; s++)
                {
                    JSONObject jsonSubrole = jsonArray.getJSONObject(s);
                    Subrole subrole = new Subrole();
                    ArrayList<Roles> auxArray = new ArrayList<>();
                    int id = jsonSubrole.getInt("id");
                    String name = jsonSubrole.getString("name");
                    int num_items = jsonSubrole.getInt("num_items");
                    JSONArray itemsArray = jsonSubrole.getJSONArray("items");
                    // The inner loop is bounded by "num_items"; if that exceeds the items array,
                    // getJSONObject throws, the exception leaves notifySuccess, and getBlankPages
                    // is not called.
                    for(int i = 0; i < num_items; i++)
                    {
                        JSONObject itemsObject = itemsArray.getJSONObject(i);
                        Roles roles = new Roles();
                        int role_id = itemsObject.getInt("id");
                        String role_name = itemsObject.getString("name");
                        String role_color = itemsObject.getString("color");
                        roles.setId(role_id);
                        roles.setName(role_name);
                        roles.setColor(role_color);
                        auxArray.add(roles);
                    }
                    subrole.setId(id);
                    subrole.setName(name);
                    subrole.setNum_items(num_items);
                    subrole.setItems(auxArray);
                    SplashScreenActivity.subroleArrayList.add(subrole);
                }

            }
    }

    /**
     * Last request of the chain: it stores the remaining meeting slot count and then opens the map
     * screen whether or not parsing worked; a network error opens the retry dialog instead.
     */
    private void getMeetingSlots(){

        StringRequest sr= new StringRequest(Request.Method.POST, "https://eventapp.example/api/index.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    parseJSONgetMeetingSlots(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Navigation sits outside the try block, so a malformed reply still opens
                // MapNorralixActivity; finish() removes this splash from the back stack, so Back
                // does not return here.
                Intent intent = new Intent(SplashScreenMapActivity.this, MapNorralixActivity.class);
                startActivity(intent);
                // Replaces the default animation for this transition with a fade out of the splash
                // and a fade in of the map.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                tryAgaing();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params = new HashMap<String, String>();
                params.put("action","meeting_slots_get_all");
                params.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(sr);

    }

    /**
     * Stores only "requests_left" as the maximum slot count; the stored value does not depend on
     * the error code, and a missing "requests_left" key throws before anything is stored.
     */
    private void parseJSONgetMeetingSlots(String jsonResponse) throws JSONException {

        int error;
        String error_name;
        JSONObject jsonBody;

        jsonBody = new JSONObject(jsonResponse);
        error = jsonBody.getInt("error");
        error_name =  jsonBody.getString("error_name");

        PreferencesNorralix.setMaxSlots(jsonBody.getInt("requests_left"), SplashScreenMapActivity.this);
    }

    /**
     * Starts GcmIntentService with the extra key set to "register"; this activity does not wait
     * for any result from the service.
     */
    private void registerGCM() {
        // Ask the GCM service to register this device
        Intent intent = new Intent(this, GcmIntentService.class);
        intent.putExtra("key", "register");
        startService(intent);
    }

    /**
     * Returns true only when Play Services report SUCCESS; a problem the user can resolve shows
     * the Play Services dialog, any other problem shows a toast and finishes the activity, and
     * both of those paths return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(SplashScreenMapActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported. Google Play Services not installed!");
                Toast.makeText(getApplicationContext(), "This device is not supported. Google Play Services not installed!", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Registers the same receiver for the "registrationComplete" and "pushNotification" local
     * actions while the activity is in the foreground; onPause removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // A single unregisterReceiver call removes the receiver from both filters registered in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Shows a dialog that cannot be cancelled: the positive button reruns the whole chain from
     * getMenu, the negative button closes the activity.
     */
    public void tryAgaing(){


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        getMenu();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        finish();
                        break;
                }
            }
        };


        // Once finish() has been called, for example by the negative button or by
        // checkPlayServices, no dialog is built, since showing one for a finishing activity can
        // fail.
        if(isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenMapActivity.this);
        // Not cancelable, so Back or a tap outside cannot dismiss it; the user has to choose retry
        // or quit, as otherwise the splash would stay with no request running.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.try_again_title))
                .setMessage(getResources().getString(R.string.try_again_message))
                .setPositiveButton(getResources().getString(R.string.try_again_yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.try_again_no1), dialogClickListener)
                .show();



    }

}
