/*
 * Exercises the Firebase messaging service directly by creating it with Robolectric and invoking
 * its callbacks as the platform would. A new token is kept in the "FCM" preferences and must reach
 * the server on the next Home load. A data message must store the ride id, send the app's ride
 * broadcast, post a single notification, and carry a content intent that opens that ride's detail.
 */
package com.bravilia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.bravilia.activity.RideDetailActivity;
import com.bravilia.firebase.MessaginService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void newTokenIsSentWithTheNextHomeLoad() {
        // The token is only stored here; the login that follows is what has to deliver it to the
        // server.
        Robolectric.buildService(MessaginService.class).create().get().onNewToken("tok-1");
        assertEquals("tok-1", app.getSharedPreferences("FCM", 0).getString("token", null));
        login();
        assertEquals("tok-1", server.pushToken());
    }

    @Test
    public void messageNotifiesAndOpensTheRideItNames() {
        login();
        Bundle data = new Bundle();
        data.putString("cr_id", "501");
        data.putString("title", "New ride");
        data.putString("body", "A customer booked a ride");
        // A RemoteMessage built from a Bundle carries these keys as its data payload.
        Robolectric.buildService(MessaginService.class).create().get().onMessageReceived(new RemoteMessage(data));

        assertEquals("501", app.getSharedPreferences("Login", 0).getString("cr_id", null));
        // This is the action RideDetailActivity listens for to reload the open ride, as RideTest
        // checks.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.heraferee.generatenotification".equals(intent.getAction())));
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("New ride", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Launching the notification's saved intent must show ride 501, the id the message named.
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(RideDetailActivity.class.getName(), open.getComponent().getClassName());
        RideDetailActivity detail = Robolectric.buildActivity(RideDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail, R.id.txt_rideid).equals("ID : 501"));
    }
}
