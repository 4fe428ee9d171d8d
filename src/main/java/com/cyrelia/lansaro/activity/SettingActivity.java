/*
 * Shows a toolbar with an up arrow and the settings title, and starts Activity_open_image when
 * saved_images is tapped.
 */
package com.cyrelia.lansaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrelia.dpandstatus.R;

import java.util.Objects;

/**
 * Settings: the entry that opens the pictures saved by the app.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if the toolbar did not become the action bar, before the
        // title is set through the same bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        findViewById(R.id.saved_images).setOnClickListener(
                v -> startActivity(new Intent(this, Activity_open_image.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen the same way the back button does; the item still
            // reaches the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
