/*
 * Runs the launcher up to the home screen and dumps it. The permission prompt is answered by
 * granting storage and media permissions and feeding a grant result, and three seconds of
 * main-looper time then let the launcher start its next screen. Implicit intents are skipped to
 * find the explicit one, which builds StartActivity. That window's view tree is walked for visible
 * texts and drawn into a bitmap; native graphics mode is set so that drawing writes real pixels to
 * the saved PNG.
 */
package com.cyrelia.lansaro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import lansaro.Splash;

/**
 * Starts the program as a user would, in Robolectric: the launcher, the storage prompt answered
 * yes, then the home screen, whose texts it prints and whose picture it saves to target/home.png.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startDataServer();
        TestSupport.registerMediaStore();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // Request code 1 with a grant result matches what the launcher asked for, as in StartTest.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(splash).getNextStartedActivity();
        // Permission request intents have no component, so the loop stops at the first explicit
        // intent or when the queue is empty.
        while (home != null && home.getComponent() == null) {
            home = shadowOf(splash).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(StartActivity.class, home).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The bitmap is sized to the decor view after setup, so it covers the whole window at its
        // laid-out size.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped along with
     * all its children, and only non-empty texts are printed, indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
