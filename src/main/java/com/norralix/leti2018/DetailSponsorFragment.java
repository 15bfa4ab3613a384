/*
 * Shows the name of one attendee. newInstance stores the attendee in the fragment's arguments
 * under "sponsor", onCreate reads it back, and onCreateView writes its name into a text view.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.leti2018.model.Attendee;

public class DetailSponsorFragment extends Fragment {

    private TextView textView;

    private Attendee currentSponsor;

    /**
     * Passing the attendee through arguments rather than a field lets a fragment that the system
     * recreates get it back from the saved arguments.
     */
    public static DetailSponsorFragment newInstance(Attendee sponsor) {

        DetailSponsorFragment fragmentFirst = new DetailSponsorFragment();
        Bundle args = new Bundle();
        args.putSerializable("sponsor", sponsor);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments, since getArguments returns null for a
        // fragment created without them.
        currentSponsor = (Attendee) getArguments().getSerializable("sponsor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_sponsor, container, false);

        textView = (TextView) view.findViewById(R.id.h1111);

        textView.setText(currentSponsor.getName(getActivity()));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
