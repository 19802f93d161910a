/*
 * Keeps one Volley RequestQueue for the process. The first getInstance call builds it with a disk
 * cache in the app's cache folder and an HTTP stack, and starts it at once; addToRequestQueue
 * passes each request straight to that queue.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The one Volley queue of the app. */
public class RequestQueueSingleton {
	/**
	 * Set once by getInstance and never cleared, so the contexts later callers pass in are
	 * ignored.
	 */
	private static RequestQueueSingleton instance;
	private final RequestQueue requestQueue;

	private RequestQueueSingleton(Context context) {
		requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}

	/**
	 * Synchronized so two threads calling at once cannot each build and start a queue.
	 */
	public static synchronized RequestQueueSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueueSingleton(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
