package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReminderScheduler;

/** Alarms do not survive a reboot: arms the reminder again once the device has started. */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			ReminderScheduler.scheduleHalfHourlyReminder(context, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR);
		}
	}
}
