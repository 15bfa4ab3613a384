/*
 * Shows one board's details: the board is loaded from the local database by the id passed in the
 * launching intent, and its name, description and public or private texts and icon fill the
 * header. Two lists, allowed attendees and allowed roles, start empty and are bound to adapters
 * before a POST request asks the server which users and roles the board allows. The response holds
 * only ids. Each id is resolved through the local database and appended to the shared lists, and
 * then the adapter is notified; an empty array hides its section.
 */
package com.norralix.leti2018.boards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.leti2018.CustomView.SimpleDividerItemDecoration;
import com.norralix.leti2018.DetailAttendeeActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.dao.RolesDAOImplem;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Board;
import com.norralix.leti2018.model.Roles;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardDetailActivity extends AppCompatActivity {

    private TextView title, desc;
    private ImageView close;
    /**
     * Board id from the intent extra "id_board"; 0 when the extra is absent.
     */
    private int id_board;
    private Board board;
    private RecyclerView recyclerUsers, recyclerRoles;
    /**
     * Backing list shared with attendeesAdapter; parseJSONgetDetailBoard appends to it and then
     * notifies the adapter, so the adapter sees the same instance.
     */
    private ArrayList<Attendee> arrayListUsers = new ArrayList<>();
    /**
     * Backing list shared with rolesAdapter in the same way as arrayListUsers.
     */
    private ArrayList<Roles> arrayListRoles = new ArrayList<>();
    private DetailBoardAttendeesAdapter attendeesAdapter;
    private DetailBoardRolesAdapter rolesAdapter;
    private RecyclerView.LayoutManager layoutManagerUsers, layoutManagerRoles;
    private TextView title1, title2;
    private ImageView imageBoard;
    private LinearLayout layoutUsers, layoutRoles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDetailboard);
        toolbar.setBackgroundColor(PreferencesNorralix.getColor(BoardDetailActivity.this));
        setSupportActionBar(toolbar);

        title = (TextView) findViewById(R.id.title_board_detail);
        desc = (TextView) findViewById(R.id.desc_board_detail);
        close = (ImageView) findViewById(R.id.detail_board_close);
        title1 = (TextView) findViewById(R.id.detail_board_title1);
        title2 = (TextView) findViewById(R.id.detail_board_title2);
        imageBoard = (ImageView) findViewById(R.id.detail_board_image);
        layoutRoles = (LinearLayout) findViewById(R.id.linear_detail_board_roles);
        layoutUsers = (LinearLayout) findViewById(R.id.linear_detail_board_users);
        recyclerUsers = (RecyclerView) findViewById(R.id.recycler_detail_board_users);
        recyclerRoles = (RecyclerView) findViewById(R.id.recycler_detail_board_roles);
        layoutManagerUsers = new LinearLayoutManager(this);
        layoutManagerRoles = new LinearLayoutManager(this);

        id_board = getIntent().getIntExtra("id_board", 0);
        // The header fields below read from this board directly, and getDetailBoard later uses
        // board.getId() for the request.
        board = new DAOFactory().createBoardsDAOImplem().selectBoard(EventDatabase.getInstance(BoardDetailActivity.this), id_board);
        title.setText(board.getName());
        desc.setText(board.getDesc());
        // A private flag of 0 selects the public texts and icon; any other value selects the
        // private ones.
        if (board.getPrivate() == 0) {
            title1.setText(getResources().getString(R.string.detail_board_public1));
            title2.setText(getResources().getString(R.string.detail_board_public2));
            imageBoard.setImageDrawable(getResources().getDrawable(R.drawable.ic_board_public));
        } else {
            title1.setText(getResources().getString(R.string.detail_board_private1));
            title2.setText(getResources().getString(R.string.detail_board_private2));
            imageBoard.setImageDrawable(getResources().getDrawable(R.drawable.ic_board_private));
        }

        attendeesAdapter = new DetailBoardAttendeesAdapter(BoardDetailActivity.this, arrayListUsers, new DetailBoardAttendeesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Attendee item) {
                // Rows whose attendee id is 0 open nothing.
                if (item.getId() != 0) {
                    // The detail screen receives a one-element list with index 0 and "single" set
                    // to 1, so only the tapped attendee is passed.
                    ArrayList<Attendee> attendees = new ArrayList<>();
                    attendees.clear();
                    attendees.add(item);

                    Intent detailAttendee = new Intent(getApplicationContext(), DetailAttendeeActivity.class);
                    Bundle bundle = new Bundle();
                    detailAttendee.putExtra("indexAttendee", 0);
                    detailAttendee.putExtra("listaAttendees", attendees);
                    detailAttendee.putExtra("single", 1);
                    detailAttendee.putExtras(bundle);
                    startActivity(detailAttendee);
                }
            }
        });
        recyclerUsers.setLayoutManager(layoutManagerUsers);
        recyclerUsers.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerUsers.setAdapter(attendeesAdapter);

        rolesAdapter = new DetailBoardRolesAdapter(BoardDetailActivity.this, arrayListRoles);
        recyclerRoles.setLayoutManager(layoutManagerRoles);
        recyclerRoles.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerRoles.setAdapter(rolesAdapter);

        // Both lists have nested scrolling turned off, so neither list takes part in nested
        // scrolling with its parent.
        recyclerRoles.setNestedScrollingEnabled(false);
        recyclerUsers.setNestedScrollingEnabled(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last because the response handler writes into the adapters and layouts set up
        // above.
        getDetailBoard();
    }

    private void getDetailBoard() {

        // Sends form parameters from getParams. A successful body goes to parseJSONgetDetailBoard,
        // and a JSONException there is only logged. The error listener does nothing, so on a
        // network failure both lists stay empty.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.events.example/api/index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJSONgetDetailBoard(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("action", "board_get_allowed");
                // Uses the id of the loaded board rather than id_board.
                params.put("board", String.valueOf(board.getId()));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));

                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Expects an object with an int "error", a string "error_name" and, on success, a "result"
     * object holding "users" and "roles" arrays of ids. A missing key or a malformed value throws
     * JSONException, which getDetailBoard catches. Any error other than 0 leaves the screen
     * unchanged.
     */
    private void parseJSONgetDetailBoard(String response) throws JSONException {
        JSONObject rootJSONObject = new JSONObject(response);

        int error = rootJSONObject.getInt("error");
        String error_string = rootJSONObject.getString("error_name");

        if (error == 0) {
            // "result" is read with getString and parsed again, so it is accepted whether it
            // arrives as a nested object or as a JSON-encoded string.
            JSONObject results = new JSONObject(rootJSONObject.getString("result"));

            String users = results.getString("users");
            String roles = results.getString("roles");

            JSONArray usersJSONObject = new JSONArray(users);
            JSONArray rolesJSONObject = new JSONArray(roles);

            // An empty users array hides the whole users section instead of showing an empty list.
            if (usersJSONObject.length() == 0) {
                layoutUsers.setVisibility(View.GONE);
            } else {
                layoutUsers.setVisibility(View.VISIBLE);
                for (int i = 0; i < usersJSONObject.length(); i++) {
                    // Each element is an attendee id looked up in the local database. For example,
                    // with [12, 40] and no local row for 40, the lookup returns an attendee with
                    // id 0, which is skipped, so one row shows.
                    int idAttendee = usersJSONObject.getInt(i);
                    Attendee attendee = new AttendeeDAOImplem().selectAttendee(EventDatabase.getInstance(getApplicationContext()), idAttendee);
                    if (attendee.getId() != 0) {
                        arrayListUsers.add(attendee);
                    }
                }
                attendeesAdapter.notifyDataSetChanged();
            }

            if (rolesJSONObject.length() == 0) {
                layoutRoles.setVisibility(View.GONE);
            } else {
                layoutRoles.setVisibility(View.VISIBLE);
                for (int i = 0; i < rolesJSONObject.length(); i++) {
                    int idRole = rolesJSONObject.getInt(i);
                    Roles role = new RolesDAOImplem().selectRole(EventDatabase.getInstance(getApplicationContext()), idRole);
                    // A role is listed only when its local record has a non-null color.
                    if (role.getColor() != null) {
                        arrayListRoles.add(role);
                    }
                }
                rolesAdapter.notifyDataSetChanged();
            }
        }
    }
}
