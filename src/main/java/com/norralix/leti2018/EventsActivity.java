/*
 * Shows the signed-in user's events in two swiped tabs: all stored events, and the events that
 * have not yet ended. On create it either reads the events already kept in the local database, or
 * first downloads them. It downloads only when SplashScreenActivity.IS_CONTAINER is set and the
 * saved preference does not yet mark user events as loaded. A download posts the saved token, then
 * parses the JSON reply on a background task, replaces the stored rows and sets that preference.
 * Every path ends in loadEvents, which fills the shared events list off the main thread and then
 * builds the pager's pages in loadUserEvents.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.EventsDAOImplem;
import com.norralix.leti2018.model.Event;
import com.norralix.leti2018.model.Sort.SortEvents;
import com.norralix.leti2018.model.Sort.SortEventsReverse;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends AppCompatActivity {
    /**
     * Shared by both background tasks and the main thread: loadEvents and parseJSONgetUserEvents
     * write it in doInBackground, and loadUserEvents reads it afterwards in onPostExecute.
     */
    private ArrayList<Event> events;
    private LinearLayout background_event;
    /**
     * Static and public, so they can be reached without an instance; each onCreate replaces them
     * with this screen's adapter and pager.
     */
    public static ViewPagerAdapter adapter;
    public static ViewPager viewPager;
    private DAOFactory daoFactory;
    private EventsDAOImplem eventsDAOImplem;
    private EventDatabase eventDatabase;
    private ArrayList<Event> myEvents;
    private SpinKitView spinKitView;
    private TabLayout tabLayout;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops the static instance kept by EventDatabase whenever the activity comes back from
        // being stopped.
        EventDatabase.mInstance=null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        eventDatabase= new EventDatabase(this, 0);
        daoFactory = new DAOFactory();
        eventsDAOImplem =daoFactory.createEventsDAOImplem();

        myEvents = new ArrayList<>();
        events= new ArrayList<>();

        setTitle(PreferencesNorralix.getTitleEvent(this));

        if (getSupportActionBar() != null){
            getSupportActionBar().setElevation(0);
        }

        background_event= findViewById(R.id.background_event);
        tabLayout = findViewById(R.id.tabs_events);
        spinKitView= findViewById(R.id.spin_kit_events);
        viewPager = findViewById(R.id.viewpagerEvent);

        // Starts with no pages; loadUserEvents adds pages and only then attaches the adapter to
        // the pager.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());


        // The tab strip follows adapter changes on the pager, so the tabs appear once
        // loadUserEvents sets the adapter.
        tabLayout.setupWithViewPager(viewPager);

        // When IS_CONTAINER is false, or the user events were already stored, the network is
        // skipped and the stored rows are shown.
        if(SplashScreenActivity.IS_CONTAINER){
            if (PreferencesNorralix.getUserEventsLoaded(this)){
                new loadEvents().execute();
            }else {
                // The spinner shows only while the request runs; both the error listener and
                // parseEventsTask hide it again.
                spinKitView.setVisibility(View.VISIBLE);
                getUserEvents();
            }
        }else {
            new loadEvents().execute();
        }
    }

    /**
     * Sorts the given list in place with SortEvents, then splits it by end time. An event ends up
     * in the past group once the current time is strictly after its end; otherwise it is current.
     * Example: if A has not ended and B and C have ended, the result is a header event, then A,
     * then a second header, then B and C in SortEventsReverse order. The last event of each group
     * gets setIsElevated(1). An empty group gets no header, so with no events the result is empty.
     */
    public ArrayList<Event> orderEvents(ArrayList<Event> events) throws ParseException {
        ArrayList<Event> current = new ArrayList<>();
        ArrayList<Event> past= new ArrayList<>();
        ArrayList<Event> ordered= new ArrayList<>();

        Collections.sort(events,new SortEvents());

        for (Event event: events ) {
            // End times are on the 24-hour clock, so "H" reads "2018-05-10 12:30:00" as half past
            // noon.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");
            Date date = simpleDateFormat.parse(event.getDate_end());
            Date now= new Date();
            if (now.after(date)){
                past.add(event);
            }else{
                current.add(event);
            }

        }
        if (current.size()>0){
            current.get(current.size()-1).setIsElevated(1);
            // Section header built as an Event with id 0 and the section name as its second
            // argument.
            ordered.add(new Event(0,"Actuales y futuros","","","",1,0));
            ordered.addAll(current);
        }
        if(past.size()>0){
            Collections.sort(past, new SortEventsReverse());
            past.get(past.size()-1).setIsElevated(1);
            ordered.add(new Event(0,"Pasados","","","",1,0));
            ordered.addAll(past);
        }

        return ordered;
    }



    /**
     * Keeps, in their given order, only events whose end time is strictly after now. An end time
     * that does not parse throws and discards the whole result.
     */
    public ArrayList<Event> nextEvents(ArrayList<Event> events) throws ParseException {
        ArrayList<Event> nexEvents= new ArrayList<>();

        for (Event event: events ) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");
            Date date = simpleDateFormat.parse(event.getDate_end());
            Date now= new Date();
            if (now.before(date)){
                nexEvents.add(event);
            }

        }
        return nexEvents;
    }

    public void getUserEvents(){
        // Form fields come from getParams; Volley calls both listeners on the main thread.
        StringRequest stringRequest= new StringRequest(Request.Method.POST,"https://events-api.example/api/index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A closing activity starts no further work from a late reply.
                if(isFinishing()){
                    return;
                }

                // Parsing and the database writes run off the main thread.
                new parseEventsTask().execute(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isFinishing()){
                    return;
                }
                // On a network failure, the stored events are shown instead.
                spinKitView.setVisibility(View.GONE);
                new loadEvents().execute();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params= new HashMap<>();
                params.put("action","user_get_events");
                params.put("token",PreferencesNorralix.getToken(getApplicationContext()));
                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Reads every stored event into the shared list, then builds the pages on the main thread.
     */
    public class loadEvents extends AsyncTask<String, String,String> {

        @Override
        protected String doInBackground(String... params) {
            // Clearing first keeps repeated loads from doubling the list.
            events.clear();
            events.addAll(eventsDAOImplem.select(eventDatabase));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(isFinishing()){
                return;
            }
            loadUserEvents();
        }
    }

    public class parseEventsTask extends AsyncTask<String, String,String>{
        @Override
        protected String doInBackground(String... params) {
            try {
                // The local table is emptied only once the response reports no error, so a
                // non-zero error or a body that does not parse keeps the stored events.
                parseJSONgetUserEvents(params[0]);
                // A non-null result tells onPostExecute that parsing succeeded; null means an
                // exception was caught.
                return "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(isFinishing()){
                return;
            }
            spinKitView.setVisibility(View.GONE);
            // Set only once the events were parsed and stored, so later starts skip the request;
            // after an error or a body that does not parse the next start asks again.
            if (s != null) {
                PreferencesNorralix.setUserEventsLoaded(getApplicationContext(),true);
            }

            // reload the events from the local database
            new loadEvents().execute();
        }
    }

    /**
     * Expects an object holding an int error, a string error_name and a results array. A missing
     * key throws JSONException. The stored events are deleted before the loop, so if a result item
     * lacks a field, the table keeps only the items inserted before it.
     */
    private void parseJSONgetUserEvents(String response) throws JSONException {
        JSONObject jsonObject= new JSONObject(response);
        int error= jsonObject.getInt("error");
        // Read before the error check, so a reply without error_name fails even when error is 0.
        String error_name= jsonObject.getString("error_name");
        if(error ==0){
            eventsDAOImplem.delete(eventDatabase);
            Event event;
            JSONArray jsonArray= jsonObject.getJSONArray("results");
            events.clear();
            for (int i=0; i <jsonArray.length(); i++){
                JSONObject object= jsonArray.getJSONObject(i);

                event= new Event();

                int id= object.getInt("id");
                String logo= object.getString("logo_c");
                String title= object.getString("title");
                String date_i= object.getString("date_start");
                String date_f= object.getString("date_end");
                String ubicacion= object.getString("location");
                int event_code= object.getInt("event_code");
                int perms_access_code = object.getInt("perms_access_code");
                String access_code = object.getString("access_code");


                event.setId(id);
                event.setName(title);
                event.setLogo(logo);
                event.setDate_start(date_i);
                event.setDate_end(date_f);
                event.setUbicacion(ubicacion);
                // Every downloaded event is stored with joined set to 0.
                event.setJoined(0);
                event.setEvent_code(event_code);
                event.setPerms_access_code(perms_access_code);
                event.setAccess_code(access_code);

                eventsDAOImplem.insert(event,eventDatabase);

                events.add(event);

            }
        } else {
            // A non-zero error is turned into a JSONException carrying error_name, so
            // parseEventsTask handles it like a body that does not parse.
            throw new JSONException(error_name);
        }
    }

    /**
     * With no events it returns before setAdapter, leaving the pager with no pages. Otherwise the
     * first page holds the list as loaded and the second holds nextEvents of it. If an end date
     * fails to parse, the second page is skipped and only the first page is shown.
     */
    public void loadUserEvents(){


        if(events.size() == 0){
            return;
        }
        adapter.addFragment(EventsItemFragment.newInstance(events), getString(R.string.all_events));
        try {
            adapter.addFragment(EventsItemFragment.newInstance(nextEvents(events)), getString(R.string.next_events));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Back sends the user to the home screen instead of finishing this activity. The menu key is
     * consumed and does nothing. Returning true marks both keys as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater= getMenuInflater();
        menuInflater.inflate(R.menu.menu_multievent,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Logging out clears the saved message, token, id and unread counters, then deletes
            // the stored session rows. It then opens the login screen and closes this one.
            case R.id.log_out:
                PreferencesNorralix.setMessage("",this);
                PreferencesNorralix.setToken(this,"");
                PreferencesNorralix.setId(0,this);
                PreferencesNorralix.setNotisNoRead(this,0);
                PreferencesNorralix.setBoardsNoRead(this,0);

                new DAOFactory().createSessionsDAOImplem().delete(new EventDatabase(this, 0));

                startActivity(new Intent(this,LoginActivity.class));
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two parallel lists: index i of each gives page i's fragment and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            // Empties the fragment manager's current fragment list when it has one, so the new
            // pages start from an empty list.
            if(manager.getFragments() == null){
                return;
            }
            manager.getFragments().clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are appended together so both lists keep the same length, which
         * getItem and getPageTitle depend on.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
