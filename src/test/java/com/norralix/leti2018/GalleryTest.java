/*
 * Tests the galleries list, a gallery's photo grid, the paged photo screen and photo upload under
 * Robolectric, using a Session helper whose server state can be read back as JSON. List and grid
 * views are measured and laid out by hand with layout so their rows exist, and shown reads a
 * cell's bitmap after moving the clock so loaded images appear. Uploads are checked both on the
 * server side, through photos and a gallery count request, and on the screen side, through the
 * result intent handed back to GalleryActivity.
 */
package com.norralix.leti2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norralix.leti2018.model.Photo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The galleries section, a gallery's photos, the photo screen and adding a photo. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = Session.start("ana@leti.example", "ana123");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void galleriesShowNameCountAndPlaceholderAndOpenTheGallery() throws Exception {
        // Opens the main screen at its gallery menu entry; the list is then read from that
        // section's fragment.
        MapNorralixActivity main = session.open(R.id.nav_gallery);
        ListView list = (ListView) Session.section(main).getView().findViewById(R.id.listGalleries);
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 2));
        // Without a manual layout the ListView has no child rows to read.
        layout(list);
        assertEquals("Opening day", text(list.getChildAt(0), R.id.itemNameBoardGallery));
        assertEquals("3 Photos", text(list.getChildAt(0), R.id.totalPhotosGallery));
        assertEquals("Workshops", text(list.getChildAt(1), R.id.itemNameBoardGallery));
        assertEquals("0 Photos", text(list.getChildAt(1), R.id.totalPhotosGallery));
        ImageView thumb = (ImageView) list.getChildAt(1).findViewById(R.id.imageBoardGallery);
        // The gallery with no photos shows the ic_no_photo placeholder as its thumbnail.
        assertEquals(R.mipmap.ic_no_photo, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        // Clicking row 0 must start GalleryActivity with that gallery's id 1 and its name as
        // extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("idGallery", 0));
        assertEquals("Opening day", opened.getStringExtra("name"));
    }

    @Test
    public void aTappedPhotoOpensThePhotosFromThatOne() throws Exception {
        GalleryActivity gallery = gallery(1, "Opening day");
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.listPhotos);
        assertTrue(Wait.until(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, gallery.findViewById(R.id.no_photos_gallery).getVisibility());
        // The cells show the photos the server sent: the newest is the seed's 120x80 red one.
        layout(grid);
        assertTrue(Wait.until(() -> shown(grid, 0).equals("120x80 ffc62828")));

        // Tapping position 1 opens the photo screen on the second photo, titled with the gallery
        // name.
        DetailPhotoActivity detail = tap(gallery, 1);
        assertEquals("Opening day", detail.getTitle().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pagerPhotos);
        assertEquals(3, pager.getAdapter().getCount());
        // The caption is page number over total, then the description: page index 1 of 3 reads
        // 2/3.
        assertEquals("2/3 Keynote stage", text(detail.getWindow().getDecorView(), R.id.detailPhotoDesc));
        pager.setCurrentItem(2);
        assertEquals("3/3 Registration desk", text(detail.getWindow().getDecorView(), R.id.detailPhotoDesc));
    }

    @Test
    public void anEmptyGallerySaysItHasNoPhotos() throws Exception {
        GalleryActivity gallery = gallery(2, "Workshops");
        assertTrue(Wait.until(() -> gallery.findViewById(R.id.no_photos_gallery).getVisibility() == View.VISIBLE));
        assertEquals("Workshops", gallery.getTitle().toString());
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.listPhotos)).getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.no_internet_gallery_photos).getVisibility());
    }

    @Test
    public void anAddedPhotoIsStoredAndShownFirst() throws Exception {
        GalleryActivity gallery = gallery(1, "Opening day");
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.listPhotos);
        assertTrue(Wait.until(() -> grid.getAdapter().getItemCount() == 3));
        // The add button starts AddPhotoActivity for a result, passing on this gallery's id.
        gallery.findViewById(R.id.addPhoto).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(1, toAdd.intent.getIntExtra("idGallery", 0));
        AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class, toAdd.intent).setup().get();

        // Pick a 40x20 image from the phone's gallery, describe it, send.
        add.findViewById(R.id.addPhotoPick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image has every pixel zero, so once sent and decoded it reads as
        // opaque black, ff000000, in the check further down.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/9");
        // Registering the bytes under the content URI lets the activity's ContentResolver open the
        // picked image as if from the media store.
        shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick result to the activity, as the system picker would.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ((EditText) add.findViewById(R.id.addPhotoDescription)).setText("Closing party");
        add.findViewById(R.id.addPhotoSend).performClick();
        // The server checks below run only after the add screen has begun finishing.
        assertTrue(Wait.until(add::isFinishing));

        // The server holds it as Ana's, newest first, with the image sent; the gallery counts it.
        JsonObject stored = photos(1).get(0).getAsJsonObject();
        // Id 4 follows the gallery's three seeded photos, and user 1 is the signed-in account.
        assertEquals(4, stored.get("id").getAsInt());
        assertEquals(1, stored.get("user").getAsInt());
        assertEquals("Closing party", stored.get("description").getAsString());
        // The data field holds the image as Base64; decoding it back must give the 40x20 picture
        // picked above.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(stored.get("data").getAsString())));
        assertEquals("40x20", sent.getWidth() + "x" + sent.getHeight());
        JSONObject galleries = new JSONObject(Session.post(session.server, "action=gallery_get_galleries&event=1&token=ana-token"));
        // The first gallery's total goes from 3 to 4.
        assertEquals(4, galleries.getJSONArray("results").getJSONObject(0).getInt("total"));

        // The new photo comes back to the gallery, which shows it first.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals(4, ((Photo) result.getSerializableExtra("photo")).getId());
        // Handing the result back to the gallery, as the system would, puts the new photo into the
        // grid at once.
        shadowOf(gallery).receiveResult(toAdd.intent, Activity.RESULT_OK, result);
        assertEquals(4, grid.getAdapter().getItemCount());
        layout(grid);
        assertTrue(Wait.until(() -> shown(grid, 0).equals("40x20 ff000000")));
        // Position 0 is now the new photo, so its caption reads 1/4.
        assertEquals("1/4 Closing party", text(tap(gallery, 0).getWindow().getDecorView(), R.id.detailPhotoDesc));
    }

    @Test
    public void sendingWithoutAnImageSaysSoAndSendsNothing() throws Exception {
        Intent intent = new Intent(session.context, AddPhotoActivity.class).putExtra("idGallery", 2);
        AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.addPhotoDescription)).setText("No image");
        add.findViewById(R.id.addPhotoSend).performClick();
        assertEquals("Choose an image first", ShadowToast.getTextOfLatestToast());
        // The pause and looper idle give any background send time to reach the server and post
        // back before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        // Gallery 2's photo list stays empty on the server.
        assertEquals(0, photos(2).size());
    }

    private GalleryActivity gallery(int id, String name) {
        // Both extras are what the galleries list passes when a row is clicked.
        Intent intent = new Intent(session.context, GalleryActivity.class).putExtra("idGallery", id).putExtra("name", name);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** Taps the photo at that place of the grid and opens the photo screen it starts. */
    private static DetailPhotoActivity tap(GalleryActivity gallery, int position) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.listPhotos);
        layout(grid);
        // The grid must be laid out first, or findViewHolderForAdapterPosition returns null.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DetailPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the photo screen from the intent the gallery asked to start, since Robolectric
        // only records it.
        return Robolectric.buildActivity(DetailPhotoActivity.class, intent).setup().get();
    }

    /**
     * The size and first pixel of the bitmap the grid's cell shows ("" while it shows the placeholder).
     * Picasso's dispatcher hands loaded photos on 200 ms later by the clock, which Robolectric moves here.
     */
    private static String shown(RecyclerView grid, int position) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbPhotoGallery);
        if (!(cell.getDrawable() instanceof BitmapDrawable) || shadowOf(cell.getDrawable()).getCreatedFromResId() == R.mipmap.ic_no_photo) {
            return "";
        }
        Bitmap bitmap = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // Integer.toHexString of the ARGB pixel keeps all eight digits for opaque colours, so
        // black reads ff000000.
        return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Integer.toHexString(bitmap.getPixel(0, 0));
    }

    private JsonArray photos(int galleryId) {
        // Reads the first event of the server's state JSON and returns the photos array of the
        // matching gallery, or null when none has that id.
        JsonObject event = session.server.state().getAsJsonArray("events").get(0).getAsJsonObject();
        for (JsonElement g : event.getAsJsonArray("galleries")) {
            if (g.getAsJsonObject().get("id").getAsInt() == galleryId) {
                return g.getAsJsonObject().getAsJsonArray("photos");
            }
        }
        return null;
    }

    private static void layout(View view) {
        // Exact specs of 1080 by 4000 pixels give the list room to create every row the tests
        // read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    static String text(View parent, int id) {
        // Casts without checking, so the id must name a TextView under the parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
