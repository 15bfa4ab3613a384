package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norralix.leti2018.adapter.SponsorCategoryAdapter;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.model.CatSponsor;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The sponsors section: the stored categories in their sort order, each with its sponsors, then a
 * category with id 0 (shown without a title) for sponsors without a stored category. The adapter
 * opens a tapped sponsor in DetailAttendeeActivity over the flat list, in the order shown.
 */
public class MapSponsorsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventDatabase db = EventDatabase.getInstance(getActivity());
        ArrayList<CatSponsor> categories = DAOFactory.createCatSponsorsDAOImplem().select(db);
        // The catch-all category is added last, so it is listed after the stored categories.
        CatSponsor none = new CatSponsor();
        categories.add(none);
        for (Attendee sponsor : DAOFactory.createAttendeeDAO().selectWhere(db, Attendee.COLUMN_IS_SPONSOR + " = ?", "1")) {
            // A sponsor whose category matches no stored one falls into the catch-all.
            CatSponsor category = none;
            for (CatSponsor catSponsor : categories) {
                // There is no break, so with repeated category ids the last match wins.
                if (catSponsor.getId() == sponsor.getSponsor_category()) {
                    category = catSponsor;
                }
            }
            category.getSponsors().add(sponsor);
        }
        // The flat list follows the categories' order, so a sponsor's index matches the order
        // shown.
        ArrayList<Attendee> allSponsors = new ArrayList<>();
        for (CatSponsor catSponsor : categories) {
            allSponsors.addAll(catSponsor.getSponsors());
        }

        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter opens a tapped sponsor's detail itself; the screen has nothing to add.
        recyclerView.setAdapter(new SponsorCategoryAdapter(getActivity(), allSponsors, categories, new SponsorCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CatSponsor item) {
            }

            @Override
            public void onSponsorClick(Attendee attendeeItem) {
            }
        }));
        return recyclerView;
    }
}
