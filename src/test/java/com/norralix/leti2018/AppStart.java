/*
 * Boots the app in Robolectric as a launcher tap would, against a local StubServer, and follows
 * each screen that opens another on its own. start builds each activity from the previous intent.
 * nextStarted advances the main looper until that activity starts the next one or five seconds
 * pass. The last screen's visible texts are then printed and its window is drawn into a PNG.
 */
package com.norralix.leti2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the manifest's launcher against the server stand-in, follows the
 * screens it opens until one waits for the user, prints that screen and saves its screenshot under
 * target/screens/. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 is passed here, and the port actually in use is read back with server.port() on
        // the next line.
        StubServer server = StubServer.start(0);
        // VolleySingleton reads this property as each request leaves, so every request made by the
        // screens goes to the local server.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = null;
            // A null intent ends the walk; screen then holds the last activity built.
            while (intent != null) {
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                intent = nextStarted(screen);
            }
            System.out.println("Screen reached: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
            File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            View decor = screen.getWindow().getDecorView();
            // 1080 by 1920 pixels is the configured 360 by 640 dp at xxhdpi, which scales by 3.
            // The view is measured and laid out by hand at that size before drawing.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getPath());
        } finally {
            // The server is stopped even when a step above throws.
            server.stop();
        }
    }

    /** Runs the screen (its timers and server answers) until it opens another one, or five seconds pass. */
    private static Intent nextStarted(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock on by 100 ms and runs whatever came due, such as delayed
            // timers, without waiting that long in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // A short real pause lets network threads post their answers to the main looper before
            // the next pass.
            Thread.sleep(20);
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println("  " + textView.getText());
            } else if (view instanceof EditText && textView.getHint() != null) {
                System.out.println("  [" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
