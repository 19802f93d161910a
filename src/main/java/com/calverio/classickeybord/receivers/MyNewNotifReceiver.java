/*
 * Turns each received broadcast into a KEYBOARD_THEME_CHANGED broadcast marked fromAlarm and
 * carrying the current online-theme flag. When AppConfig.skipNextThemeChange is set, that one
 * broadcast is dropped and the flag is cleared.
 */
package com.calverio.classickeybord.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.AppConfig;

public class MyNewNotifReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("word", "newnotif receiver");
		if (!AppConfig.skipNextThemeChange) {
			Log.d("word", "newnotif receiver ifff");
			Intent i = new Intent("KEYBOARD_THEME_CHANGED");
			i.putExtra("fromAlarm", true);
			i.putExtra("isOnline", AppConfig.isOnlineTheme);

			context.sendBroadcast(i);

		} else {
			Log.d("word", "newnotif receiver elseee");
			AppConfig.skipNextThemeChange = false;
		}
	}
}
