package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** The join request waits for the organiser's approval; the button leads back to the events. */
public class PendingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending);
    }

    /**
     * finish keeps back from returning to this screen.
     */
    public void goEvents(View view) {
        startActivity(new Intent(this, EventsActivity.class));
        finish();
    }
}
