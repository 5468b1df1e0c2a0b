/*
 * Builds once an ongoing, low-importance notification with a custom progress layout. Tapping it
 * opens the given activity. The fields are public so that the icon update can change the content
 * view and post it again.
 */
package com.brasatix.launcher.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.brasatix.launcher.R;

/**
 * The ongoing notification of the icon update. Its content view is R.layout.download_progress,
 * whose R.id.downloadtip text and R.id.downloadbar progress the update sets before notifying
 * again; tapping it opens the given activity.
 */
public final class ProgressNotification {
	private static final String CHANNEL_ID = "icon_update";
	public NotificationManager notificationManager;
	public Notification notification;

	public ProgressNotification(Context context, Class<?> activity) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 a notification needs a channel, or it is not shown; creating an existing
		// channel again does not duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.update_icon), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The mutability flag is required for apps that target Android 12 or later; the intent
		// never needs changing here.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, activity),
				PendingIntent.FLAG_IMMUTABLE);
		// setOngoing keeps the user from swiping it away, so it stays until the update cancels it.
		notification = builder.setSmallIcon(R.drawable.icon)
				.setCustomContentView(new RemoteViews(context.getPackageName(),
						R.layout.download_progress))
				.setContentIntent(open).setOngoing(true).build();
	}

	/**
	 * Posts the notification under id 1970, the id the icon update notifies and cancels.
	 */
	public void show() {
		notificationManager.notify(1970, notification);
	}
}
