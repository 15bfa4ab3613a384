package com.norralix.leti2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norralix.leti2018.adapter.SlidesPagerAdapter;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.Subrole;

import java.util.ArrayList;

/**
 * Launcher: on the first start it shows the slides until their button is pressed; then a stored
 * token opens the user's events, none opens the sign-in screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    // This build is the multi-event app: EventsActivity lists the events of the account.
    public static boolean IS_CONTAINER = true;
    // Filled by SplashScreenMapActivity's refresh of the event's subroles.
    public static ArrayList<Subrole> subroleArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 means the slides were never finished. startApp stores 1.
        if (PreferencesNorralix.getFirstTime(this) == 0) {
            setContentView(R.layout.activity_slides);
            ((ViewPager) findViewById(R.id.slidesPager)).setAdapter(new SlidesPagerAdapter(this, getSupportFragmentManager()));
            // Returning waits for the slides' button, which calls goOn.
            return;
        }
        goOn();
    }

    /** The slides' button: records the first start and goes on. */
    public void startApp(View view) {
        PreferencesNorralix.setFirstTime(1, this);
        goOn();
    }

    private void goOn() {
        // A non-empty token means signed in. An empty one opens the sign-in screen.
        if (!PreferencesNorralix.getToken(this).equals("")) {
            startActivity(new Intent(this, EventsActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // finish keeps back from returning to the launcher screen.
        finish();
    }
}
