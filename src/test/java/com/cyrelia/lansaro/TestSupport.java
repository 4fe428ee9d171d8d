/*
 * Static helpers the Robolectric tests share. They give access to the test application, start the
 * data server at the app's database URL, and register the media store provider. They also run
 * queued services, pump the main looper until a condition holds, and read row texts from a
 * laid-out RecyclerView. No state is kept here; everything goes through Robolectric's per-test
 * application and shadows.
 */
package com.cyrelia.lansaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.cyrelia.dpandstatus.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DataServer;
import standin.MediaStoreProvider;

/** What the tests share: the data server, the media store stand-in and waiting on async work. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * This is the application Robolectric created for the current test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startDataServer() throws Exception {
        // The URL comes from the app's own resource, so the server answers exactly where the app
        // will ask. It serves files from stubs/data, relative to the working directory.
        DataServer.start(app().getString(R.string.firebase_database_url), new File("stubs/data"));
    }

    public static void registerMediaStore() {
        // Registers the provider under the authority "media", which is the MediaStore authority,
        // so the app's media queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Creates and starts the services that the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices() {
        // Each call takes one service intent off the queue, and the loop stops at null. Every
        // intent must name its component, since the class is loaded by that name.
        for (android.content.Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A named class that cannot be loaded stops the test with IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The check runs before any waiting, so a condition that already holds returns at once.
        // The deadline is real wall time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The real sleep lets background threads make progress. The idleFor call then advances
            // the main looper's clock by 20 ms and runs whatever has become due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lays the list out and reads the text view textId of every row. */
    public static List<String> texts(RecyclerView list, int textId) {
        // A RecyclerView binds view holders only after measure and layout, so it is forced to 480
        // by 4000 px. Any row below 4000 px gets no holder, and the lookup in the loop would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

}
