/*
 * Asks the server for the event's notifications when its view is built and shows them in a list.
 * The request goes out through EventActionAPI with this fragment as the IResult listener, so the
 * answer comes back into notifySuccess or notifyError. notifySuccess rebuilds the list the adapter
 * was given and sorts it by date text before telling the adapter to redraw.
 */
package com.norralix.leti2018.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.R;
import com.norralix.leti2018.adapter.NotificationsAdapter;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.model.Notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The notifications section: the event's notifications as the server lists them, newest first.
 */
public class MapNotificationsFragment extends Fragment implements IResult {

    /**
     * The adapter shares this list by reference. It is cleared and refilled in place, never
     * replaced, because a new list would leave the adapter showing the old one.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private NotificationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_notifications, container, false);
        RecyclerView recycler = view.findViewById(R.id.recyclerNotifications);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A notification is only its text, so a tap has nothing to open.
        adapter = new NotificationsAdapter(getActivity(), notifications, notification -> { });
        recycler.setAdapter(adapter);
        // Sent each time the view is created, so coming back to the section reloads the list.
        new EventActionAPI(this, getActivity()).post("notification_get_event");
        return view;
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        // A response without a results array throws here, before the clear, so the list on screen
        // stays as it was.
        JSONArray results = new JSONObject(response).getJSONArray("results");
        notifications.clear();
        for (int i = 0; i < results.length(); i++) {
            Notification notification = new Notification();
            notification.setDate(results.getJSONObject(i).getString("date"));
            notification.setMessage(results.getJSONObject(i).getString("message"));
            notifications.add(notification);
        }
        // Dates are "yyyy-MM-dd HH:mm:ss", so the text order is the time order.
        Collections.sort(notifications, (a, b) -> b.getDate().compareTo(a.getDate()));
        // Needed because the list was changed in place; the adapter is not told of the change
        // otherwise.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // getActivity() is null once the fragment is detached, for example when the answer arrives
        // after the user has left the section.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
