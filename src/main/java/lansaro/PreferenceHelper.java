/*
 * Stores and reads boolean flags in the private appData shared preferences; apply saves the value
 * without waiting for the write to disk.
 */
package lansaro;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appData", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        // A key that was never saved reads back as false, the same as one saved as false.
        return sharedPreferences.getBoolean(key, false);
    }
}
