/*
 * Static wrappers around the app's default SharedPreferences. This is the same store from which
 * Recognizer.send reads its server settings, so keys written here change those requests.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/** The speech library's settings, in the default preferences; put* return whether the write took. */
public class PreferenceHelper {
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		// commit writes synchronously, so the returned flag tells whether the value reached
		// storage.
		return prefs(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return prefs(context).edit().putString(key, value).commit();
	}

	public static boolean putBoolean(Context context, String key, Boolean value) {
		// A null Boolean throws when it is unboxed.
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getDeviceInfo() {
		// Returns the manufacturer and the model, separated by a space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
