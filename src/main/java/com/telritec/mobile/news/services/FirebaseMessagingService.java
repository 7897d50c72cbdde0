/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification. For each
 * message it first tracks a display event. It then builds a target intent from the message data:
 * an article screen if the data holds a usable article URL, otherwise a screen or section. That
 * intent is wrapped in a one-shot pending intent and posted under a fresh id from a shared
 * counter. On Android O and later the notification channel is created before posting.
 */
package com.telritec.mobile.news.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.strategy.ScreenStrategy;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
	/**
	 * Log tag; in the shown code only onNewToken logs with it.
	 */
	protected static String TAG = "FirebaseNotification";

	@Override
	public void onNewToken(String token) {
		// The refreshed token is only logged here; nothing stores or sends it.
		Log.d(TAG, "Refreshed token: " + token);
	}

	/**
	 * Hands out notification ids from one static counter shared by every instance in the process,
	 * so each posted notification gets a distinct id and does not replace an earlier one.
	 */
	public static class NotificationID {
		private final static AtomicInteger counter = new AtomicInteger(0);

		/**
		 * Thread-safe increment: the first id is 1, then 2, 3 and so on, starting again from 1
		 * when the process restarts.
		 */
		public static int getID() {
			return counter.incrementAndGet();
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// A message without a notification payload (data only) is tracked and shown without a text.
		AnalyticsManager.Companion.getInstance().track(this, EPEvent.NOTIFICATION_DISPLAY,
				remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null);
		//En cas de reception, je Lance la notification
		sendNotification(remoteMessage);
		// The superclass handler runs last, after the notification has been posted.
		super.onMessageReceived(remoteMessage);
	}

	private void sendNotification(RemoteMessage remoteMessage) {
		Intent intent = null;
		// The key and emptiness checks come first, so isValidUrl is only reached with a non-empty
		// URL.
		if (remoteMessage.getData().containsKey(ScreenStrategy.EXTRA__NEWS)
				&& !TextUtils.isEmpty(remoteMessage.getData().get(ScreenStrategy.EXTRA__NEWS))
				&& isValidUrl(remoteMessage.getData().get(ScreenStrategy.EXTRA__NEWS))) {
			intent = ScreenStrategy.getNewsScreenIntent(getBaseContext(),
					remoteMessage.getData().get(ScreenStrategy.EXTRA__NEWS));
		} else {
			// Without a usable article URL, the push opens the screen named by the
			// push__screen__news string; resolveScreen only uses the sectionId from the data if
			// that string is empty.
			intent = ScreenStrategy.resolveScreen(this, getString(R.string.push__screen__news),
					remoteMessage.getData().get(ScreenStrategy.EXTRA__SECTION));
		}
		// CLEAR_TOP closes the activities above an existing instance of the target instead of
		// stacking a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle firebaseBundle = new Bundle();
		// Every data entry is copied as a string extra onto the notification itself, not onto the
		// intent.
		for (String key : remoteMessage.getData().keySet()) {
			firebaseBundle.putString(key, remoteMessage.getData().get(key));
		}

		// FLAG_IMMUTABLE is required when targeting Android 12 or later. FLAG_ONE_SHOT lets the
		// intent fire only once. The notification id as request code keeps one intent per notification.
		int notificationId = NotificationID.getID();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		// The same id names the channel built in createChannel.
		String channelId = getString(R.string.default_notification_channel_id);
		// A data-only message has no notification part: no title, text or sound.
		final RemoteMessage.Notification notification = remoteMessage.getNotification();

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, channelId)
						.setSmallIcon(R.drawable.ic_push)
						.setColor(getResources().getColor(R.color.pushIcoColor))
						.setContentTitle(notification != null ? notification.getTitle() : null)
						.setContentText(notification != null ? notification.getBody() : null)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.addExtras(firebaseBundle);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the sound values tb_sound (the bundled raw resource) and default (the system
		// notification tone) set a sound; any other value, or a missing notification part, leaves
		// it unset.
		if (notification != null && "tb_sound".equals(notification.getSound())) {
			notificationBuilder.setSound(
					Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.tb_sound));
		} else if (notification != null && "default".equals(notification.getSound())) {
			notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}

		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannel(notificationManager, channelId);
		}

		// The id used to post matches the pending intent request code, which ties each
		// notification to its own intent.
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createChannel(NotificationManager notificationManager, String channelId) {
		// The channel id also serves as the user-visible name. Creating a channel that already
		// exists makes no duplicate, so this can run before every notification.
		NotificationChannel channel = new NotificationChannel(
				channelId,
				channelId,
				NotificationManager.IMPORTANCE_DEFAULT
		);
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * Check if article id in url is valid
	 *
	 * @param stringUrl item url
	 * @return true or false
	 */
	private boolean isValidUrl(String stringUrl) {
		String articleID = DataProviderFactory.getInstance().getArticleID(stringUrl);
		// Rejects URLs whose extracted article id is -1 or 0; with any other id the URL counts as
		// valid.
		return !articleID.equals("-1") && !articleID.equals("0");
	}
}
