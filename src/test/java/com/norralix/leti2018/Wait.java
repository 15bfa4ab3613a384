package com.norralix.leti2018;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: Volley answers and AsyncTask results arrive on the main looper, so tests run it until
 * what they wait for shows, or five seconds pass.
 */
public final class Wait {

    public static boolean until(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline. The condition still gets one check after it passes, just before
        // giving up.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the queued main-looper work first, so results posted from other threads are
            // delivered before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Lets background threads finish their requests between checks.
            Thread.sleep(20);
        }
    }
}
