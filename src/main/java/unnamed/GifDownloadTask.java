/*
 * Background task that streams a URL into a temporary ".part" file, renames it to its final name,
 * and reports success or failure to its callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Downloads one GIF into appFolderPath/video/, named as on the server. */
public class GifDownloadTask extends AsyncTask<Void, Void, Boolean> {
	public interface Callback {
		void onDownloadSuccess();
		void onDownloadFailed();
	}

	private final String url;
	private final Callback callback;

	public GifDownloadTask(Context context, String url, Callback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The file name is the text after the last slash, so ".../cats/a.gif" is saved as a.gif.
		File file = new File(AppConfig.appFolderPath + "/video/" + url.substring(url.lastIndexOf('/') + 1));
		// Writing under the .part name keeps a half-finished download from appearing under the
		// final name.
		File part = new File(file.getPath() + ".part");
		try {
			// Creates the video folder when it is missing.
			part.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			try {
				FileOutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// A failed rename counts as a failed download.
			return part.renameTo(file);
		} catch (Exception e) {
			// Any error deletes the partial file and reports failure.
			part.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			callback.onDownloadSuccess();
		} else {
			callback.onDownloadFailed();
		}
	}
}
