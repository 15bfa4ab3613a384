/*
 * Hosts the event's sections in one content frame and builds the navigation drawer from the menu
 * rows stored in the event database. SECTIONS maps each drawer item id to the Fragment class for
 * that section. onCreate adds a drawer item only for rows whose id_nav is a key in SECTIONS, so
 * every drawer item has a class to build. Choosing an item, either from the drawer or through
 * clickMenuItem, goes through onNavigationItemSelected, which creates a new fragment by reflection
 * and swaps it into the frame.
 */
package com.norralix.leti2018;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norralix.leti2018.Leads.MapLeadsFragment;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.boards.MapBoardFragment;
import com.norralix.leti2018.dao.DAOFactory;
import com.norralix.leti2018.interfaces.MenuHomeClicked;
import com.norralix.leti2018.model.DynamicMenu;
import com.norralix.leti2018.model.Menu;
import com.norralix.leti2018.notifications.MapNotificationsFragment;
import com.norralix.leti2018.quiz.MapGameQuizFragment;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The event's main screen: a drawer whose entries are the event's menu rows, each opening its
 * section in the content area. Rows whose section this app does not have are left out.
 */
public class MapNorralixActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, MenuHomeClicked {

    /**
     * The sections this app has, by the id_nav that SplashScreenMapActivity.menuGetIdNav stores for a
     * menu row. Each section adds its own entry.
     */
    public static final Map<Integer, Class<? extends Fragment>> SECTIONS = new HashMap<>();

    static {
        // The keys are R.id values compared against Menu.getId_nav(). A stored menu row whose
        // id_nav has no key here never reaches the drawer.
        SECTIONS.put(R.id.nav_gallery, MapGalleryFragment.class);
        SECTIONS.put(R.id.nav_notifications, MapNotificationsFragment.class);
        SECTIONS.put(R.id.nav_leads, MapLeadsFragment.class);
        SECTIONS.put(R.id.nav_agenda, MapAgendaFragment.class);
        SECTIONS.put(R.id.nav_game_quizz, MapGameQuizFragment.class);
        SECTIONS.put(R.id.nav_polls, MapPollsFragment.class);
        SECTIONS.put(R.id.nav_home, MapHomeFragment.class);
        SECTIONS.put(R.id.nav_sponsors, MapSponsorsFragment.class);
        SECTIONS.put(R.id.nav_notes, MapNotesFragment.class);
        SECTIONS.put(R.id.nav_network, MapNetworkFragment.class);
        SECTIONS.put(R.id.nav_surveys, MapSurveysFragment.class);
        SECTIONS.put(R.id.nav_delegates, MapDelegatesFragment.class);
        SECTIONS.put(R.id.nav_board, MapBoardFragment.class);
        SECTIONS.put(R.id.nav_meetings, MapMeetingsFragment.class);
        SECTIONS.put(R.id.nav_meetings_slots, MapMeetingSlotsFragment.class);
        SECTIONS.put(R.id.nav_messages, MapMessagesFragment.class);
    }

    /**
     * Both fields are static and public, so they refer to the views of the activity created last.
     * Each onCreate overwrites them.
     */
    public static ActionBarDrawerToggle toggle;
    public static TextView textViewBoard;
    private DrawerLayout drawer;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_norralix);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        textViewBoard  = (TextView) findViewById(R.id.textViewBoard);
        drawer         = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // syncState matches the toggle to the drawer's current open or closed state before the
        // indicator is changed below.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The boards' badge icon (setHomeAsUpIndicator) shows only with the drawer indicator off.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
        // With the drawer indicator off, the toolbar's navigation button no longer opens the
        // drawer by itself, so this listener opens it.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);
        // The icons keep their own colours.
        navigationView.setItemIconTintList(null);
        android.view.Menu navMenu = navigationView.getMenu();
        // order counts only the rows that are added, so the drawer keeps the database's row order
        // with no gaps. For example, rows for gallery, an unknown id and agenda get orders 0 and
        // 1.
        int order = 0;
        for (Menu menu : DAOFactory.createMenuDAOImplem().select(EventDatabase.getInstance(this))) {
            if (SECTIONS.containsKey(menu.getId_nav())) {
                // The item id is the id_nav itself, which lets onNavigationItemSelected find the
                // fragment class by item id.
                navMenu.add(0, menu.getId_nav(), order++, menu.getTitle()).setIcon(menu.getIcon()).setCheckable(true);
            }
        }

        // After a recreation the fragment manager restores the section that was shown, so none is
        // chosen again. The size check keeps getItem(0) off an empty menu.
        if (savedInstanceState == null && navMenu.size() > 0) {
            // With home activated for the event, home is shown first.
            MenuItem home = navMenu.findItem(R.id.nav_home);
            // For example, if home is activated (value 1) and a home row was added, home opens.
            // Otherwise the first added entry opens.
            onNavigationItemSelected(PreferencesNorralix.getHomeActivated(this) == 1 && home != null ? home : navMenu.getItem(0));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        try {
            // newInstance needs a public no-argument constructor. A reflection failure is rethrown
            // unchecked, so the app stops instead of showing an empty frame.
            Fragment fragment = SECTIONS.get(item.getItemId()).newInstance();
            // replace drops whatever fragment is in content_frame. The transaction is not added to
            // the back stack, so Back does not return to the previous section.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // The items were added as checkable, so this highlights the chosen entry. The toolbar
        // title becomes the entry's title.
        item.setChecked(true);
        setTitle(item.getTitle());
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /** A home entry opens its section as its drawer entry does. */
    @Override
    public void clickMenuItem(DynamicMenu item) {
        // The home entry's id_nav is also the drawer item's id, so findItem returns the matching
        // drawer entry and the section opens exactly as a drawer tap would open it.
        onNavigationItemSelected(navigationView.getMenu().findItem(item.getId_nav()));
    }
}
