/*
 * Turns each incoming push message that has a notification part into a local notification titled
 * with the app name, and tapping it opens Splash. Messages carrying only data are dropped. While
 * the app is in the background the system shows notification messages itself, so this path serves
 * them mainly in the foreground.
 */
package lansaro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyrelia.dpandstatus.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A message with only a data payload has no notification part to show.
        if (message.getNotification() != null) {
            showNotification(message.getNotification().getBody());
        }
    }


    private void showNotification(String body) {
        Intent intent = new Intent(this, Splash.class);
        // If Splash is already in the task, the activities above it are closed rather than another
        // copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same intent each time; ONE_SHOT lets the pending intent be used
        // once, and IMMUTABLE keeps the receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "messages")
                .setSmallIcon(R.drawable.notificationicon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8; creating one again with an existing id keeps its
        // user settings, so repeating it on every message does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("messages", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Fixed id 0, so a new message replaces any notification still showing from the last one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The new token is neither stored nor sent anywhere here.
        super.onNewToken(token);
    }
}
