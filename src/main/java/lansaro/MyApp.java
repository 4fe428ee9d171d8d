package lansaro;

import android.app.Application;
import android.content.Context;

import com.firebase.client.Firebase;

public class MyApp extends Application {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext so the extra dex files are loaded before onCreate runs any
        // code from them.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Firebase.setAndroidContext(getApplicationContext());

        com.google.firebase.a.b_2.a().a(true);
    }
}
