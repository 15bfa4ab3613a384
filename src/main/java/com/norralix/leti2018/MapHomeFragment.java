package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norralix.leti2018.adapter.HomeAdapter;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.interfaces.MenuHomeClicked;
import com.norralix.leti2018.model.DynamicMenu;
import com.norralix.leti2018.model.Menu;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The home section: a grid of the event's menu rows marked at_home whose section the app has; a
 * tap opens that section through the activity's MenuHomeClicked.
 */
public class MapHomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<DynamicMenu> items = new ArrayList<>();
        // Tiles keep the order in which the DAO returns the menu rows.
        for (Menu menu : DAOFactory.createMenuDAOImplem().select(EventDatabase.getInstance(getActivity()))) {
            // HomeAdapter needs a drawable, so rows with an unknown icon (0) are left out too.
            if (menu.getAtHome() == 1 && menu.getIcon() != 0 && MapNorralixActivity.SECTIONS.containsKey(menu.getId_nav())) {
                DynamicMenu item = new DynamicMenu();
                item.setName(menu.getTitle());
                item.setIcon(menu.getIcon());
                item.setId_nav(menu.getId_nav());
                items.add(item);
            }
        }

        // The grid is built in code, with three columns and no layout file.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new HomeAdapter(getActivity(), items, new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicMenu dynamicMenu) {
                ((MenuHomeClicked) getActivity()).clickMenuItem(dynamicMenu);
            }
        }));
        return recyclerView;
    }
}
