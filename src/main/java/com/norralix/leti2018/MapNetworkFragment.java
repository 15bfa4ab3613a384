/*
 * Builds the social-networks list from the stored event row, which is looked up by the event id
 * kept in preferences, and shows it in a RecyclerView created in code rather than from a layout.
 * Each of the five networks goes through addNetwork, which keeps it or leaves it out, so the rows
 * follow a fixed order with some possibly missing. Tapping a row hands its url to
 * PreferencesApp.openUrl.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norralix.leti2018.adapter.SocialNetowrkAdapter;
import com.norralix.leti2018.api.PreferencesApp;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Meetmap;
import com.norralix.leti2018.model.SocialNetwork;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The social networks section: the stored event's networks that are on (perms 1) and have a url;
 * a tap opens the url.
 */
public class MapNetworkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Meetmap meetmap = DAOFactory.createMeetmapDAO().selectMeetmapById(EventDatabase.getInstance(getActivity()),
                PreferencesNorralix.getIdEvent(getActivity()));
        ArrayList<SocialNetwork> networks = new ArrayList<>();
        // The five calls run in a fixed order, and that is the order of the rows. For example,
        // with only Instagram and YouTube on, the list holds Instagram then YouTube.
        addNetwork(networks, "Twitter", meetmap.getPermsTwitter(), meetmap.getUrlTwitter(), R.drawable.ic_menu_twitter);
        addNetwork(networks, "Instagram", meetmap.getPermsInstagram(), meetmap.getUrlInstagram(), R.drawable.ic_menu_instagram);
        addNetwork(networks, "Facebook", meetmap.getPermsFacebook(), meetmap.getUrlFacebook(), R.drawable.ic_menu_facebook);
        addNetwork(networks, "Periscope", meetmap.getPermsPeriscope(), meetmap.getUrlPeriscope(), R.drawable.ic_menu_periscope);
        addNetwork(networks, "YouTube", meetmap.getPermsYoutube(), meetmap.getUrlYoutube(), R.drawable.ic_menu_youtube);

        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SocialNetowrkAdapter(getActivity(), networks, new SocialNetowrkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SocialNetwork item) {
                // getActivity() is read when the row is tapped, not when the listener is created.
                PreferencesApp.openUrl(item.getUrl(), getActivity());
            }
        }));
        return recyclerView;
    }

    /** The icon goes to Picasso as the uri of the network's drawable. */
    private void addNetwork(ArrayList<SocialNetwork> networks, String name, int perms, String url, int icon) {
        // Both conditions must hold. A perms value other than 1 leaves the network out, and so
        // does perms 1 with an empty url.
        if (perms == 1 && !url.equals("")) {
            SocialNetwork network = new SocialNetwork();
            network.setName(name);
            network.setIcon("android.resource://" + getActivity().getPackageName() + "/" + icon);
            network.setUrl(url);
            networks.add(network);
        }
    }
}
