/*
 * Checks Splash on both answers to its storage request. Setup alone copies the wpdb database into
 * the app's databases folder and asks for WRITE_EXTERNAL_STORAGE. A grant plus three seconds on
 * the main looper starts StartActivity and finishes the launcher, while a denial only finishes it.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import lansaro.Splash;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherCopiesTheDatabaseAndOpensHomeOnceStorageIsGranted() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        // getFilesDir().getParent() is the app's data folder, so this checks databases/wpdb beside
        // files.
        assertTrue(new File(splash.getFilesDir().getParent(), "databases/wpdb").length() > 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling three seconds runs any delayed work the grant set off, so the next screen has
        // been started before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherClosesWhenStorageIsDenied() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Any intents left must be implicit, such as permission requests, which shows that no
        // screen was opened.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
