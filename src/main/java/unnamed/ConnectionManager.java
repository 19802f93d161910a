/*
 * Lazily created shared instance that reports network connectivity through ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {
	private static ConnectionManager instance;

	/**
	 * Synchronized, so two first calls on different threads still create only one instance.
	 */
	public static synchronized ConnectionManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// When there is no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	public boolean isOnline(Context context) {
		// Gives the same answer as isConnected.
		return isConnected(context);
	}
}
