/*
 * Keeps one picked image and sends it, with the trimmed description, to the "gallery_add_photo"
 * request. pickImage opens the device's image picker. onActivityResult decodes the chosen image
 * into the bitmap field and shows it in the preview. sendPhoto turns that bitmap into Base64 JPEG
 * text, disables its button and posts it. The IResult callbacks re-enable the button and either
 * report the failure or build a Photo from the reply's "result" object.
 */
package com.norralix.leti2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norralix.leti2018.api.EventActionAPI;
import com.norralix.leti2018.api.IResult;
import com.norralix.leti2018.model.Photo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Adds a photo to the gallery of the extra "idGallery": pick an image, write an optional
 * description, send. On success the new Photo goes back as the extra "photo" with RESULT_OK.
 */
public class AddPhotoActivity extends AppCompatActivity implements IResult {

    /**
     * Request code checked in onActivityResult, so only this picker's answer replaces the bitmap.
     */
    private static final int PICK_PHOTO = 1;

    private int idGallery;
    /**
     * The last image that decoded; null until one does, and sendPhoto sends nothing while it is
     * null.
     */
    private Bitmap bitmap;
    private ImageView preview;
    private EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);

        // 0 when the caller gives no "idGallery" extra; it is sent as the "gallery" parameter.
        idGallery = getIntent().getIntExtra("idGallery", 0);
        preview = (ImageView) findViewById(R.id.addPhotoPreview);
        description = (EditText) findViewById(R.id.addPhotoDescription);
    }

    public void pickImage(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI leaves the previous image and preview
        // untouched.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for content that is not a decodable image; that case
                // keeps the earlier bitmap.
                Bitmap picked = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (picked != null) {
                    bitmap = picked;
                    preview.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendPhoto(View v) {
        if (bitmap == null) {
            Toast.makeText(this, R.string.gallery_choose_image, Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 90 of 100; the whole compressed image is held in memory before encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // Blocks repeat sends while the request runs; both callbacks re-enable the view with id
        // addPhotoSend.
        v.setEnabled(false);
        // After the request type, the arguments go as name and value pairs. NO_WRAP keeps the
        // Base64 text free of line breaks.
        new EventActionAPI(this, getApplicationContext()).post("gallery_add_photo", "gallery", String.valueOf(idGallery),
                "image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP), "description", description.getText().toString().trim());
    }

    @Override
    public void notifySuccess(String requestType, String response) throws JSONException {
        // Re-enabled before parsing, so the user can retry when the server reports an error.
        findViewById(R.id.addPhotoSend).setEnabled(true);
        JSONObject answer = new JSONObject(response);
        // A nonzero "error" shows the server's error_name and keeps the activity open with its
        // image.
        if (answer.getInt("error") != 0) {
            Toast.makeText(this, answer.getString("error_name"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject result = answer.getJSONObject("result");
        Photo photo = new Photo();
        photo.setId(result.getInt("id"));
        photo.setUser(result.getInt("user"));
        photo.setImage(result.getString("image"));
        photo.setThumb(result.getString("thumb"));
        photo.setDesc(result.getString("description"));
        // finish runs only on this path; errors leave the user here.
        setResult(RESULT_OK, new Intent().putExtra("photo", photo));
        finish();
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        findViewById(R.id.addPhotoSend).setEnabled(true);
        // Any Volley failure, whatever its cause, is shown as the no-internet message.
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
    }
}
