/*
 * Handles Firebase Cloud Messaging callbacks. A new push token is saved in the "FCM" preferences
 * and broadcast inside the app. Each incoming data message is broadcast, its cr_id is saved to the
 * "Login" preferences, and it is shown as a notification that opens RideDetailActivity when
 * tapped. The cr_id is saved before the notification is posted.
 */
package com.bravilia.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravilia.R;
import com.bravilia.activity.RideDetailActivity;

public class MessaginService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		System.out.println("Push  Token received");
		SharedPreferences.Editor editor = getSharedPreferences("FCM", Context.MODE_PRIVATE).edit();
		editor.putString("token", token);
		editor.apply();
		Intent intent = new Intent();
		intent.setAction("com.heraferee.pushtoken");
		// setPackage limits the broadcast to receivers in this app's own package.
		intent.setPackage(getPackageName());
		intent.putExtra("token", token);
		sendBroadcast(intent);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		final Intent intent = new Intent();
		intent.setAction("com.heraferee.generatenotification");
		sendBroadcast(intent);

		// This is read from the data payload. If the key is absent, get returns null, and
		// putString with null removes the stored cr_id.
		String cr_id = remoteMessage.getData().get("cr_id");
		SharedPreferences.Editor editor = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
		editor.putString("cr_id", cr_id);
		editor.apply();

		Intent newintent = new Intent(getApplicationContext(), RideDetailActivity.class);
		newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, newintent, 0);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		long[] pattern = {1000, 1000, 1000, 1000, 1000};
		Notification notification = new NotificationCompat.Builder(getApplicationContext(), "1")
				.setSmallIcon(R.drawable.ic_launcher_new).setContentTitle(remoteMessage.getData().get("title"))
				.setContentText(remoteMessage.getData().get("body"))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(pendingIntent).setVibrate(pattern).setAutoCancel(true)
				.setSound(alarmSound, AudioManager.STREAM_NOTIFICATION).build();
		// Assigning flags replaces those the builder set. FLAG_INSISTENT repeats the sound until
		// the notification is cancelled or opened.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android O and later, channel "1", which the builder names, must exist for the
		// notification to show. Creating it again with the same id changes nothing.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("1", "Start", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
		// With the fixed id 0, each new message replaces the previous notification instead of
		// adding another one.
		notificationManager.notify(0, notification);
		super.onMessageReceived(remoteMessage);
	}
}
