/*
 * Feeds messages straight to MyFirebaseMessagingService.onMessageReceived and reads what the
 * notification manager holds. A data-only message posts nothing. Two notification messages leave a
 * single notification showing the later text, and its tap intent opens Splash.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lansaro.MyFirebaseMessagingService;
import lansaro.Splash;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * RemoteMessage reads its notification part from keys with the gcm.n. prefix: gcm.n.e set to 1
     * marks the message as a notification, and gcm.n.body becomes its body text.
     */
    private static RemoteMessage message(String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void aMessagePostsOneNotificationThatOpensTheLauncher() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle dataOnly = new Bundle();
        dataOnly.putString("quote", "1");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(message("New quotes are here"));
        service.onMessageReceived(message("New pictures are here"));

        // Still one after two messages, because the second replaces the first; that is why its
        // text is the one checked.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New pictures are here", shadowOf(notification).getContentText());
        assertEquals("DP & Status", shadowOf(notification).getContentTitle());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
    }
}
