/*
 * Runs when the reminder alarm fires and posts one notification whose tap opens StartActivity.
 * ReminderScheduler supplies both the request code and the notification manager.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calverio.classickeybord.R;

import unnamed.ReminderScheduler;

/** The reminder alarm: posts a notification that opens StartActivity. */
public class ReminderReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The request code is ReminderScheduler.requestCode, and FLAG_UPDATE_CURRENT makes a later
		// alarm reuse and update the existing PendingIntent instead of creating another.
		PendingIntent open = PendingIntent.getActivity(context, ReminderScheduler.requestCode,
				new Intent(context, StartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("New GIFs and themes are waiting for your keyboard.")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		// The same requestCode serves as the notification id, so a new reminder replaces the one
		// still showing rather than stacking a second.
		ReminderScheduler.getNotificationManager(context).notify(ReminderScheduler.requestCode, notification);
	}
}
