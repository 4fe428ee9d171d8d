/*
 * Copies the bundled "wpdb" database asset into the app's databases directory, initialises mobile
 * ads and then waits for storage permission before opening StartActivity. onCreate only builds
 * navigateRunnable. onResume schedules it 3000 ms later and onPause cancels it, so the delay
 * restarts each time the screen returns. The runnable opens StartActivity when the shared
 * AppUtils.permissionGranted flag is true and otherwise re-posts itself, polling the flag that
 * onRequestPermissionsResult updates.
 */
package lansaro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Splash extends Activity {

    private Handler handler = new Handler();
    /**
     * Used both for the first delay in onResume and between re-checks of the permission flag.
     */
    private long splashDelayMs = 3000;

    /**
     * Ends with "/", so appending a file name gives a full path.
     */
    private String databasesPath;

    /**
     * Streams the named asset into databasesPath, creating the directory when it is missing.
     */
    private void copyAssetToDatabases(String assetName) throws IOException{

        File directory = new File(databasesPath);

        if (!directory.exists()) {

            directory.mkdir();
        }

        String outFileName = databasesPath + assetName;

        try (InputStream in = getAssets().open(assetName);
             OutputStream out = new FileOutputStream(outFileName)) {

            // Copies in chunks until read returns -1 at the end of the asset.
            byte[] buff = new byte[1048];

            int length;

            while ((length = in.read(buff)) > 0) {

                out.write(buff, 0, length);
            }

            out.flush();
        }

    }

    /**
     * Finishing here means back from StartActivity does not return to the splash.
     */
    private void openStartActivity() {

        Intent intent = new Intent(this, StartActivity.class);

        startActivity(intent);

        finish();
    }

    private Runnable navigateRunnable;

    /**
     * Below API 23 permissions are granted at install, so it returns true. Otherwise, if write
     * access is not yet granted, it requests both storage permissions and returns false; the
     * answer arrives in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int writePermission = ContextCompat.checkSelfPermission(Splash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission == PackageManager.PERMISSION_GRANTED) {

                return true;
            }

            String []permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            ActivityCompat.requestPermissions(Splash.this, permissions, 1);

            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // The databases directory is a sibling of the files directory under the app's data
        // directory.
        databasesPath = getFilesDir().getParent() + "/databases/";

        try {

            // Any existing copy is deleted first, so the check below always finds no file and the
            // asset is copied again on every launch.
            File file =  new File(databasesPath, "wpdb");
            if(file.exists()){
                file.delete();
            }

            File dbFile = new File(databasesPath, "wpdb");
            // Check if imported database exists
            if (!dbFile.exists()) {

                // Copy the database
                copyAssetToDatabases("wpdb");
            }
        } catch (Exception e) {

            // A failed copy is only logged; the splash continues to navigation.
            e.printStackTrace();
        }

        AppUtils.permissionGranted = checkStoragePermission();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppUtils.permissionGranted){
                    openStartActivity();
                }else {
                    // Re-posting polls the flag every splashDelayMs until it turns true or the
                    // activity pauses.
                    handler.postDelayed(navigateRunnable, splashDelayMs);
                }
            }
        };
    }

    @Override
    protected void onPause() {

        super.onPause();

        // remove runnable

        if (navigateRunnable != null) {

            handler.removeCallbacks(navigateRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only the first result, the write permission, decides; denial closes the app's splash.
        if(grantResults.length>0){
            if(grantResults [0]== PackageManager.PERMISSION_GRANTED){
                AppUtils.permissionGranted = true;
            }else{
                AppUtils.permissionGranted = false;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (navigateRunnable != null) {

            handler.postDelayed(navigateRunnable, splashDelayMs);
        }
    }
}
