/*
 * Builds the editor from the intent extras "cat_name", "pos" and "message". On save, it renders
 * edit_frame, with the background and the edited text as they are laid out on screen, into a
 * bitmap. The PNG is inserted into the media store, written through the returned uri, and that uri
 * is passed to SaveShareStatus under "uri". Any failure along the way shows a toast instead.
 */
package com.cyrelia.lansaro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.photoeditor.SaveShareStatus;

import java.io.OutputStream;
import java.util.Objects;

/**
 * Edits a quote picture: the background drawable given under "pos" with the text under "message",
 * which the user may change. Save writes the picture as a PNG into DCIM/DpAndStatus through the
 * media store and opens SaveShareStatus on it.
 */
public class EditPhotoActivity extends AppCompatActivity {
    /**
     * The view that save draws; everything inside it ends up in the picture.
     */
    private View frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The intent must carry extras. A missing "cat_name" or "message" gives null, and a
        // missing "pos" gives 0.
        Bundle extras = getIntent().getExtras();
        getSupportActionBar().setTitle(extras.getString("cat_name"));
        frame = findViewById(R.id.edit_frame);
        ((ImageView) findViewById(R.id.edit_bg)).setImageResource(extras.getInt("pos"));
        ((EditText) findViewById(R.id.edit_text)).setText(extras.getString("message"));
        findViewById(R.id.edit_save).setOnClickListener(v -> save());
    }

    private void save() {
        // The bitmap takes the frame's current size. save runs from a click, by which time the
        // frame has been laid out and has its size.
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save a distinct file name.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "edit" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // RELATIVE_PATH is a media store column from API 29. It places the file in
        // DCIM/DpAndStatus, the folder that AppUtils.getDownloadFolder also points at.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtils.folderName);
        try {
            // insert can return null, which makes opening the stream fail. The catch below turns
            // that, and any write error, into the toast.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream before SaveShareStatus is started on the uri.
            // The quality of 100 is ignored for PNG.
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            startActivity(new Intent(this, SaveShareStatus.class).putExtra("uri", uri));
        } catch (Exception e) {
            Toast.makeText(this, "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back; the item is still passed on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
