/*
 * Fetches the event's fields in the device language and builds one Join, with its options, for
 * each field asked at join. It then adds a type 20 row and refreshes the list it shares with
 * JoinAdapter. The adapter calls back here: onItemClick to pick an image for a photo field,
 * onItemRotate to turn a shown photo, onButtonClick to validate and send. photoJoin carries the
 * field from the start of a pick to its result. Sending stops at the first missing required field,
 * and photo bitmaps go as Base64 JPEG text.
 */
package com.norralix.leti2018.DynamicJoin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.JoinActivity;
import com.norralix.leti2018.R;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Join form of the stored event: the event's fields shown at join (field_get_event, at_join not 0)
 * and the submit row (type 20). Submit checks the required fields and sends the values with
 * meetmap_join (JoinActivity.sendJoin); the returned state leads on: 1 to the event's refresh, 2 to
 * the pending screen.
 */
public class JoinDynamicActivity extends AppCompatActivity implements JoinAdapter.OnItemClickListener, IResult {

    /**
     * Request code matched in onActivityResult to recognise the image picker's answer.
     */
    private static final int PICK_PHOTO = 1;

    private RecyclerView recyclerView;
    private JoinAdapter joinAdapter;
    /**
     * The same list instance is handed to JoinAdapter, so it is refilled in place and never
     * replaced.
     */
    private ArrayList<Join> joinArrayList = new ArrayList<>();
    /** Photo field whose image is being picked. */
    private Join photoJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_dynamic);

        recyclerView = (RecyclerView) findViewById(R.id.join_dynamic_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        joinAdapter = new JoinAdapter(this, joinArrayList, 1, this);
        recyclerView.setAdapter(joinAdapter);

        getFields();
    }

    public void getFields() {
        // Locale.getLanguage gives the language code, such as "en", so titles and options come in
        // that language.
        new EventActionAPI(this, this).post("field_get_event", "lang", Locale.getDefault().getLanguage());
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        parseJSONFields(response);
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // Any failure of the field request is shown as the no-internet message.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    private void parseJSONFields(String response) throws JSONException {
        JSONObject jsonBody = new JSONObject(response);

        // A server error leaves the current list unchanged.
        if (jsonBody.getInt("error") != 0) {
            Toast.makeText(this, jsonBody.getString("error_name"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared first, so fetching again does not duplicate fields.
        joinArrayList.clear();
        JSONArray resultsJson = jsonBody.getJSONArray("results");
        for (int i = 0; i < resultsJson.length(); i++) {
            JSONObject resultsObject = resultsJson.getJSONObject(i);
            // at_join 0: not asked at join; 1: asked; 2: shown read only (JoinAdapter).
            if (resultsObject.getInt("at_join") == 0) {
                continue;
            }
            // is_filter and is_main are not read from the reply and stay 0.
            Join join = new Join();
            join.setId(resultsObject.getInt("id"));
            join.setTitle(resultsObject.getString("title"));
            join.setType(resultsObject.getInt("type"));
            join.setRef(resultsObject.getString("ref"));
            join.setPlaceholder(resultsObject.getString("placeholder"));
            join.setRequired(resultsObject.getInt("required"));
            join.setValue(resultsObject.getString("value"));
            join.setAt_join(resultsObject.getInt("at_join"));
            join.setAt_edit_profile(resultsObject.getInt("at_edit_profile"));

            ArrayList<JoinOption> joinOptions = new ArrayList<>();
            // Every field object must carry an "options" array; a missing one throws JSONException
            // out of notifySuccess.
            JSONArray optionsJson = resultsObject.getJSONArray("options");
            for (int j = 0; j < optionsJson.length(); j++) {
                JSONObject optionsObject = optionsJson.getJSONObject(j);
                JoinOption joinOption = new JoinOption();
                joinOption.setId(optionsObject.getInt("id"));
                joinOption.setValue(optionsObject.getString("value"));
                joinOption.setColor(optionsObject.getString("color"));
                joinOptions.add(joinOption);
            }
            join.setJoinOptions(joinOptions);
            joinArrayList.add(join);
        }

        // The submit row has id 0 and default values; onButtonClick skips it.
        Join button = new Join();
        button.setType(20);
        joinArrayList.add(button);

        joinAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Join item, ImageView rotate) {
        // Remembers which field gets the picked image; a new click before the result replaces it.
        photoJoin = item;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a remembered field there is nowhere to put the image, so the result is ignored.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null && photoJoin != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                // Content that does not decode leaves the field's earlier photo in place.
                if (bitmap != null) {
                    photoJoin.setBitmap(bitmap);
                    // The whole list is refreshed so the row shows the new bitmap.
                    joinAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Turns the shown photo a quarter to the right; the field that holds that photo keeps the turned one. */
    @Override
    public void onItemRotate(CircleImageView circleImageView) {
        Drawable drawable = circleImageView.getDrawable();
        // A drawable that is not a bitmap, such as a placeholder, is not rotated.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Turning by 90 degrees swaps the sides: 300x200 becomes 200x300. The true flag filters
        // for smoother pixels.
        Bitmap rotated = Bitmap.createBitmap(shown, 0, 0, shown.getWidth(), shown.getHeight(), matrix, true);
        // Only a field holding the very Bitmap object drawn in the view is updated; otherwise the
        // turn is only visual.
        for (Join join : joinArrayList) {
            if (join.getBitmap() == shown) {
                join.setBitmap(rotated);
            }
        }
        circleImageView.setImageBitmap(rotated);
    }

    @Override
    public void onButtonClick(ArrayList<Join> joinArrayList) {
        JSONArray fields = new JSONArray();
        try {
            for (Join join : joinArrayList) {
                // The submit row holds no answer and is not sent.
                if (join.getType() == 20) {
                    continue;
                }
                String value = join.getValue();
                // A picked photo replaces the field's value with JPEG quality 80 Base64 text;
                // without a picked image, the stored value is sent.
                if (join.getType() == 4 && join.getBitmap() != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    join.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    value = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                }
                // An unticked checkbox is stored as "0": for a required one that is not filled.
                boolean empty = value.trim().equals("") || (join.getType() == 3 && value.equals("0"));
                // Only fields with at_join 1 are checked, so read-only ones (at_join 2) are sent
                // as they are; a value of "  " counts as empty.
                if (join.getRequired() == 1 && join.getAt_join() == 1 && empty) {
                    Toast.makeText(this, getResources().getString(R.string.join_required_error, join.getTitle()), Toast.LENGTH_SHORT).show();
                    // Returns at the first missing required field and sends nothing, so later
                    // fields are not checked.
                    return;
                }
                JSONObject field = new JSONObject();
                field.put("id", join.getId());
                field.put("value", value);
                fields.put(field);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error also cancels the send.
            return;
        }
        // Sent as a JSON array of id and value objects; what each returned state leads to is
        // decided in JoinActivity.sendJoin.
        JoinActivity.sendJoin(this, fields.toString());
    }
}
