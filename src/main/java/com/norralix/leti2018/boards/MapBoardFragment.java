package com.norralix.leti2018.boards;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.norralix.leti2018.MapNorralixActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.AccesPageAPI;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.dao.BoardsDAOImplem;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.Board;
import com.norralix.leti2018.model.Sort.SortBoards;
import com.norralix.leti2018.singleton.VolleySingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import primaveraspro2016.norralix.com.emptypage.EmptyPage;

/**
 * Clase que muestra una lista con los distintos canales del evento
 */

public class MapBoardFragment extends Fragment {

    //region Atributos
    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    private BoardsDAOImplem boardsDAOImplem;
    private EmptyPage noBoards;


    static public NewBoardRecyclerAdapter newBoardRecyclerAdapter;
    static public ArrayList<Board> boardArrayList;
    private RecyclerView recyclerView;
    private SpinKitView spinKitView;

    private int totalNoRead;

    private int idBoard;
    private AttendeeDAOImplem attendeeDAOImplem;
    private String REGISTER_URL = "https://norralix.com/api/index.php";
    private Menu myMenu;


    //Actualización periódica de los canales
    private Handler handler = new Handler();
    private int FIVE_SECONDS = 5000;

    //endregion

    //region Constructores por defecto
    public MapBoardFragment() {
        // Required empty public constructor
    }

    //endregion

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    //region Funciones principales
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_map_board, container, false);
        totalNoRead = 0;

        //Instancias con base de datos
        this.eventDatabase = EventDatabase.getInstance(this.getActivity());
        this.daoFactory = new DAOFactory();
        this.boardsDAOImplem = daoFactory.createBoardsDAOImplem();
        this.attendeeDAOImplem = daoFactory.createAttendeeDAO();

        //Instanciamos el boardArrayList
        boardArrayList = new ArrayList<>();
        //recogemos el recyclerView de la vista, siempre después del boardArrayList
        this.recyclerView = root.findViewById(R.id.recycler_view_board);
        spinKitView = root.findViewById(R.id.spin_kit_boards);
        noBoards = root.findViewById(R.id.no_boards);

        //Creamos el Adaptador
        newBoardRecyclerAdapter = new NewBoardRecyclerAdapter(this.getActivity(), boardArrayList, new NewBoardRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Board element) {
                AccesPageAPI accesPageAPI = new AccesPageAPI(getActivity(), 13);
                accesPageAPI.addInteractionContent(element.getId());

                idBoard = element.getId();
                Integer chatDisabled = element.getUnableChat();
                String nameBoard = element.getName();

                //Lanzamos el activity
                Intent intent = new Intent(getActivity(), BoardMessagesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("board", element);
                bundle.putInt("idBoard", idBoard);
                bundle.putString("name", nameBoard);
                bundle.putInt("chatDisabled", chatDisabled);
                intent.putExtras(bundle);
                startActivity(intent);

                MapNorralixActivity.textViewBoard.setText("");
                if (totalNoRead - element.getReaded() > 0){
                    MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer_noti);
                    MapNorralixActivity.textViewBoard.setText(""+(totalNoRead - element.getReaded()));
                } else {
                    MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
                }

                boardsDAOImplem.setReaded(eventDatabase, idBoard);
            }

            @Override
            public void infoBoard(Board element) {
                Intent intent = new Intent(getActivity(), BoardDetailActivity.class);
                intent.putExtra("id_board", element.getId());
                startActivity(intent);
            }
        });
        //Ponemos el adaptador
        this.recyclerView.setAdapter(newBoardRecyclerAdapter);
        //Ponemos el Layout
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        if (this.boardsDAOImplem.select(eventDatabase).size()>0){
            spinKitView.setVisibility(View.GONE);
            loadBoards();
        }
        getNewBoards();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferencesNorralix.setBoard("", getActivity());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNewBoards();
                    handler.postDelayed(this, FIVE_SECONDS);
                }
            }, FIVE_SECONDS);

        int total = 0;

        for (Board board : boardArrayList) {
            total+= board.getReaded();
        }

        if (total > 0){
            MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer_noti);
            MapNorralixActivity.textViewBoard.setText(""+total);
        } else {
            MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
            MapNorralixActivity.textViewBoard.setText("");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void getNewBoards(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("dddddddddddd",""+response);
                if (isAdded() && getActivity()!=null) {
                    parseBoardsTask parseAsync = new parseBoardsTask();
                    parseAsync.execute(response);
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity()!=null){
                    loadBoards();
                }
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("action", "board_get_channels");
                params.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));
                params.put("token",PreferencesNorralix.getToken(getActivity()));
                return params;
            }

        };

        //Añadiendo petición a la cola
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    public class parseBoardsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                parseJSONgetNewBoards(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (isAdded() && getActivity()!=null) {
                loadBoards();
            }
        }
    }

    private void parseJSONgetNewBoards(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        final String error_name = jsonObject.getString("error_name");
        int total = jsonObject.getInt("total");
        if (error==0){
            this.totalNoRead = 0;
            JSONArray jsonArray = jsonObject.getJSONArray("results");

            boardsDAOImplem.delete(this.eventDatabase);

            for (int i = 0; i< jsonArray.length();i++){
                JSONObject boardObject = jsonArray.getJSONObject(i);
                Board board = new Board();
                int id = boardObject.getInt("id");
                String name = boardObject.getString("name");
                String desc = boardObject.getString("description");
                String color = boardObject.getString("color");
                String urlIcon = boardObject.getString("icon");
                String urlImage = boardObject.getString("image");
                int unableChat = boardObject.getInt("chat_disabled");
                int privateBoard = boardObject.getInt("private");
                int nUser = boardObject.getInt("n_users");
                int nMessages = boardObject.getInt("n_messages");
                int nReadeds = boardObject.getInt("n_news");
                JSONArray jsonArray1 = boardObject.getJSONArray("users");
                int idUserImage1 = 0;
                int idUserImage2 = 0;
                if (jsonArray1.length()>1){
                    idUserImage1 = jsonArray1.getInt(0);
                    idUserImage2 = jsonArray1.getInt(1);
                } else {
                    if (jsonArray1.length()>0){
                        idUserImage1 = jsonArray1.getInt(0);
                    }
                }

                Attendee temp1 = attendeeDAOImplem.selectAttendee(this.eventDatabase, idUserImage1);
                Attendee temp2 = attendeeDAOImplem.selectAttendee(this.eventDatabase, idUserImage2);

                ArrayList<String> users= new ArrayList<>();
                for (int j=0; j<jsonArray1.length();j++){
                    users.add(String.valueOf(jsonArray1.getInt(j)));
                }

                board.setId(id);
                board.setName(name);
                board.setColor(color);
                board.setPrivate(privateBoard);
                board.setReaded(nReadeds);
                board.setDesc(desc);
                board.setUnableChat(unableChat);
                board.setImage(urlImage);
                board.setIcon(urlIcon);
                board.setN_messages(nMessages);
                board.setN_users(nUser);
                board.setUserImage1(temp1.getImg(getContext()));
                board.setUserImage2(temp2.getImg(getContext()));
                board.setUsers(TextUtils.join(",", users));

                boardsDAOImplem.insert(board, this.eventDatabase);

                totalNoRead += nReadeds;
            }

        } else {
            // Se ejecuta en segundo plano: el Toast debe mostrarse en el hilo principal
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, error_name, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public void loadBoards() {
        if (getActivity()!=null){
            spinKitView.setVisibility(View.GONE);
            boardArrayList.clear();
            //BDD Provider
            boardArrayList.addAll(boardsDAOImplem.select(this.eventDatabase));

            Collections.sort(boardArrayList, new SortBoards());

            this.totalNoRead = 0;
            for (Board element : boardArrayList) {
                totalNoRead += element.getReaded();
            }

            MapNorralixActivity.textViewBoard.setText("");

            if (totalNoRead > 0){
                MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer_noti);
                MapNorralixActivity.textViewBoard.setText(""+totalNoRead);
            } else {
                MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
            }

            if (boardArrayList.size()==0){
                noBoards.setVisibility(View.VISIBLE);
            } else if (boardArrayList.size()>0){
                noBoards.setVisibility(View.GONE);
            }
            newBoardRecyclerAdapter.notifyDataSetChanged();
        }
    }

    //endregion

}
