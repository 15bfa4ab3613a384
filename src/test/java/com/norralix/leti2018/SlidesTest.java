/*
 * Checks the launcher's first-start slides. On fresh preferences, SplashScreenActivity shows a
 * three-page pager and waits for its start button; once that button is pressed, later launches
 * skip the pager and go straight to LoginActivity.
 */
package com.norralix.leti2018;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start's slides on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {

    @Test
    public void firstStartShowsThreeSlidesThenStartGoesOnToSignIn() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.slidesPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are laid out on the main looper, so the test runs it until the first slide's title
        // appears among the pager's texts. After moving to page 2 it does the same for the third
        // title.
        assertTrue(Wait.until(() -> SectionsTest.texts(pager).contains(splash.getString(R.string.slide1_title))));
        pager.setCurrentItem(2);
        assertTrue(Wait.until(() -> SectionsTest.texts(pager).contains(splash.getString(R.string.slide3_title))));
        // While the slides show, the launcher neither starts another screen nor finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.slidesStart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void slidesAreShownOnlyOnce() {
        // Pressing start on a first launch is remembered within the test, so the second launch
        // finds no pager and starts sign-in at once.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().get().findViewById(R.id.slidesStart).performClick();

        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(again.findViewById(R.id.slidesPager));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
