/*
 * Initialises process-wide services once, before any activity or service of the app starts: the
 * older Firebase client and the current Firebase SDK, the realtime database with disk persistence,
 * remote config with resource defaults, the ad manager, Hawk storage, the file downloader and
 * Fresco. The public static fields are shared state for the rest of the app, and database and
 * prefs stay null until onCreate has run.
 */
package com.cyrelia.lansaro;

import android.app.Application;
import android.content.Context;

import com.cyrelia.dpandstatus.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import ads.AdManager;
import id.MediaItem;

public class MyApp extends Application {
    /** The remote config: ad unit ids and switches, with defaults from res/xml. */
    public static FirebaseRemoteConfig prefs;
    /**
     * Holds the same instance that getInstance returns, with persistence already switched on.
     */
    public static FirebaseDatabase database;
    /** The pictures that Activity_open_image hands to its share pager. */
    public static ArrayList<MediaItem> sharedImages;
    /** This app sells nothing, so no user is premium. */
    public static boolean isPremium = false;
    public static boolean animatedStickersEnabled = true;
    public static boolean useP7Zip = false;
    public static boolean showStartSplash;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext, the earliest hook, so classes in secondary dex files can
        // load before onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Firebase.setAndroidContext(getApplicationContext());

        FirebaseApp.initializeApp(this);
        // Persistence has to be enabled before the database instance is used in any other way,
        // which is why this call comes ahead of the assignment below.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        database = FirebaseDatabase.getInstance();
        prefs = FirebaseRemoteConfig.getInstance();
        // Only sets defaults; nothing here fetches or activates remote values, so prefs answers
        // with these resource defaults until that happens.
        prefs.setDefaultsAsync(R.xml.remote_config_defaults);
        AdManager.getInstance().init(this);
        Hawk.init(this).build();
        FileDownloader.setup(this);
        // Java transcoding and buffer memory, so that the sticker views need no native code.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }
}
