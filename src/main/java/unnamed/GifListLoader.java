package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/** Loads the list under tag from url in the background and hands it to the callback. */
public class GifListLoader extends AsyncTask<Void, Void, String[]> {
	public interface GifListCallback {
		void onListLoaded(String[] arr);
		void onListFailed();
	}

	private final String url;
	private final String tag;
	private final GifListCallback callback;

	public GifListLoader(Context context, String url, String tag, GifListCallback callback) {
		this.url = url;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return new RemoteListFetcher().fetchUrl(url, tag);
	}

	@Override
	protected void onPostExecute(String[] names) {
		if (names == null) {
			callback.onListFailed();
		} else {
			callback.onListLoaded(names);
		}
	}
}
