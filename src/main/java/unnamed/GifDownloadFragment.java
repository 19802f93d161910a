/*
 * Lists GIF packs named by a remote list, downloads the tapped pack's zip into storage and
 * extracts it under the gif_data folder. onCreateView starts a GifLoader thread that checks the
 * network, fetches the names and posts onNamesLoaded to the UI thread. onNamesLoaded builds rows
 * only for packs not yet on disk, with ad rows mixed in. A click sets the zipPath and extractDir
 * fields, then DownloadTask and ExtractTask run in turn, both reading those fields and sharing one
 * progressDialog field.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.StartActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GifDownloadFragment extends Fragment implements AdapterView.OnItemClickListener, GifListCallback {
	ListView listView;
	ArrayList<GifItem2> gifItems = new ArrayList<GifItem2>();
	GifListAdapter adapter;
	/**
	 * zipPath and extractDir start at the storage root; onItemClick rewrites both before each
	 * download, and both tasks read them from here rather than from their arguments.
	 */
	String zipPath=AppConfig.storagePath;
	String extractDir = AppConfig.storagePath;
	/**
	 * Shared by the download and extraction stages; each stage creates a new dialog and stores it
	 * here, so only the latest one can be dismissed through this field.
	 */
	private ProgressDialog progressDialog;
	private InterstitialAd interstitialAd;

	@Override
	public void onResume() {
		// A fresh interstitial is built and loaded on every resume, so the one checked after a
		// successful extraction is the most recently requested.
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getString(R.string.photokeyboardinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		super.onResume();
	}

	ProgressDialog loadingDialog = null;

	/**
	 * Runs on a plain background thread so the blocking name fetch stays off the UI thread; all
	 * dialog and toast work is posted back through runOnUiThread.
	 */
	class GifLoader implements Runnable {
		
		class HideLoadingRunnable implements Runnable {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			
		}

		class ShowLoadingRunnable implements Runnable {

			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.show();	
				}
			}

		}

		class NoInternetToast implements Runnable {

			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getActivity(), "Please connect to Internet...", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void run() {
			if (isNetworkAvailable()) {
				getActivity().runOnUiThread(new ShowLoadingRunnable());

				final String[] names = new RemoteListFetcher().fetchNames("i_gif", "i_gif");
				try {
					// getActivity() returns null once the fragment is detached, so the resulting
					// exception is caught and hiding the dialog is tried instead, itself also
					// guarded.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onNamesLoaded(names);

						}
					});
				} catch (Exception e) {
					try {
						getActivity().runOnUiThread(new HideLoadingRunnable());
					} catch (Exception e1) {

					}
				}
			} else {
				try {
					getActivity().runOnUiThread(new NoInternetToast());
				} catch (Exception e) {

				}

			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmet_online_gif, container, false);
		listView = (ListView) v.findViewById(R.id.ListDownload);

		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage("Connection to Internet...");

		new Thread(new GifLoader()).start();
		return v;
	}

	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onGifListLoaded(ArrayList<GifInfo> gifList) {

	}

	@Override
	public void onNamesLoaded(String[] data) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (data != null) {
			File gifDataDir = new File(AppConfig.storagePath + "/gif_data");
			if (!gifDataDir.exists()) {
				gifDataDir.mkdirs();
			}

			// File.list returns null when the folder cannot be read, so it is replaced by an empty
			// array and every pack then counts as not downloaded.
			String[] packFolders = gifDataDir.list();
			if (packFolders == null) {
				packFolders = new String[0];
			}
			// Folder names found in gif_data are compared with the fetched names to skip packs
			// already on disk.
			List<String> downloadedPacks = new ArrayList<String>(Arrays.asList(packFolders));

			// Cleared and refilled on each load so positions from an earlier load do not carry
			// over.
			AppConfig.adPositions.clear();

			// Adds multiples of 7 until j passes the name count; for 10 names this adds 0, 7 and
			// 14, then breaks since 14 > 10.
			for (int i = 0, j = 0; i < data.length; j = j + 7, i++) {
				AppConfig.adPositions.add(j);

				if (j > data.length) {
					break;
				}

			}

			gifItems.clear();

			for (int i = 0, listedCount = 0; i < data.length; i++) {

				// Packs already on disk get no row and do not advance listedCount.
				if (downloadedPacks.contains(data[i])) {

				} else {

					gifItems.add(new GifItem2(data[i], UrlConstants.BASE_URL + "i_gif/" + data[i] + "/" + data[i] + ".png",
							UrlConstants.BASE_URL + "i_gif/" + data[i] + "/" + data[i] + ".zip", false));

					// An ad row copies the pack's name and URLs with isAd true and goes right
					// after that pack; with positions 0, 7 and 14 the 1st and 8th listed packs are
					// each followed by one.
					if (AppConfig.shouldShowAds(getActivity()) && AppConfig.adPositions.contains(listedCount)) {

						gifItems.add(new GifItem2(data[i], UrlConstants.BASE_URL + "i_gif/" + data[i] + "/" + data[i] + ".png",
								UrlConstants.BASE_URL + "i_gif/" + data[i] + "/" + data[i] + ".zip", true));
					}

					listedCount++;
				}
			}

			adapter = new GifListAdapter(getActivity(), gifItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {

			Toast.makeText(getActivity(), "Error on loading network data ...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadingFinished(boolean isSuccess) {

	}

	/**
	 * Ad rows carry the same name and zip URL as the pack before them, so clicking one starts that
	 * pack's download.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {

		// Both paths are reset from the storage root on each click so earlier names do not pile
		// onto zipPath; a pack named cats gives storagePath + "cats.zip", joined with no
		// separator.
		zipPath = AppConfig.storagePath;
		extractDir = AppConfig.storagePath + "/gif_data/";

		String name = gifItems.get(position).name;
		String url = gifItems.get(position).zipUrl;
		zipPath += name + ".zip";
		selectedPosition = position;

		DownloadTask downloadTask = new DownloadTask(url);

		if (AppConfig.isNewApi) {
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			downloadTask.execute();
		}

	}

	/**
	 * doInBackground always returns null; the outcome travels in the result field as "true" or
	 * "false", which onPostExecute reads on the UI thread.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {

		String result = "";
		String url;

		public DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Downloading ...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {

				URL downloadUrl = new URL(url);
				URLConnection connection = downloadUrl.openConnection();
				connection.connect();

				int lengthOfFile = connection.getContentLength();

				// The body is read through a second stream opened from the URL, not from the
				// connection opened above.
				input = new BufferedInputStream(downloadUrl.openStream());
				output = new FileOutputStream(zipPath);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Percent done from bytes read so far; 512 of 2048 bytes publishes "25".
					publishProgress("" + (int) ((total * 100) / lengthOfFile));

					output.write(data, 0, count);

					// Checked after each 1 KB chunk; on loss the partial zip is deleted and the
					// thrown IOException lands in the catch below, which sets result to false.
					if (!ConnectionManager.getInstance(getActivity()).isConnected(getActivity())) {

						progressDialog.dismiss();

						try {
							File downloadedZip = new File(zipPath);
							if (downloadedZip.exists()) {
								downloadedZip.delete();
							}
						} catch (Exception e) {
						}
						throw new IOException("Connection lost");
					}

				}

				output.close();
				input.close();

				result = "true";

			} catch (Exception e) {
				result = "false";
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e1) {
				}
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			// On success extraction starts, and an IOException from starting it deletes the zip;
			// on failure the partial zip is deleted and an error toast is shown.
			if (result.equalsIgnoreCase("true")) {
				try {
					startExtraction();
				} catch (IOException e) {
					try {
						File downloadedZip = new File(zipPath);
						if (downloadedZip.exists()) {
							downloadedZip.delete();
						}
					} catch (Exception e1) {
					}

					e.printStackTrace();
				}
			} else {
				try {
					File downloadedZip = new File(zipPath);
					if (downloadedZip.exists()) {
						downloadedZip.delete();
					}
				} catch (Exception e) {
				}
				Toast.makeText(getActivity(), "Error on Downloading file...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	int selectedPosition = 0;

	public void startExtraction() throws IOException {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait...Extracting zip file ... ");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();

		if (AppConfig.isNewApi) {
			// No arguments are passed here; extractArchive reads the paths from the fragment
			// fields and ignores params either way.
			new ExtractTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new ExtractTask().execute(zipPath, extractDir);
		}

	}

	class ExtractTask extends AsyncTask<String, Void, Boolean> {

		protected Boolean extractArchive(String... data) {

			// Copies the fragment's paths at start, so a later click that rewrites the fields does
			// not change this run's entry loop, though ZipExtractor below reads the fields again.
			String zipPath = GifDownloadFragment.this.zipPath;
			String extractDir = GifDownloadFragment.this.extractDir;
			Boolean result;
			ZipFile zipFile = null;

			try {
				zipFile = new ZipFile(new File(zipPath));

				for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					extractEntry(zipFile, entry, extractDir);
				}

				new ZipExtractor(GifDownloadFragment.this.zipPath, GifDownloadFragment.this.extractDir).extract();
				result = true;
			} catch (Exception e) {
				// Catches IOException from bad entries and the RuntimeException from createDir
				// alike, turning both into false.
				result = false;
			} finally {
				try {
					if (zipFile != null) {
						zipFile.close();
					}
				} catch (IOException e) {
				}
			}

			return result;
		}

		protected void onExtractionFinished(Boolean success) {
			progressDialog.dismiss();

			try {
				// The downloaded zip is deleted whether extraction succeeded or not.
				File downloadedZip = new File(zipPath);
				if (downloadedZip.exists()) {
					downloadedZip.delete();
				}
			} catch (Exception e) {
			}

			if (success) {
				Toast.makeText(getActivity(), "Successfully Download", Toast.LENGTH_LONG).show();

				// CLEAR_TOP returns to an existing StartActivity instance if one is in the stack,
				// this activity is finished, and the interstitial is shown afterward only if it
				// finished loading.
				Intent intent = new Intent(getActivity(), StartActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();

				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}

			} else {
				Toast.makeText(getActivity(), "Error on Downloading file...", Toast.LENGTH_SHORT).show();
			}
		}

		private void extractEntry(ZipFile zipFile, ZipEntry entry, String destinationPath) throws IOException {
			if (entry.isDirectory()) {
				createDir(resolveEntryFile(destinationPath, entry));
				return;
			}

			File outputFile = resolveEntryFile(destinationPath, entry);
			if (!outputFile.getParentFile().exists()) {
				createDir(outputFile.getParentFile());
			}

			BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
			// Opening a FileOutputStream creates the file, or empties an existing one of the same
			// name.
			BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			outputStream.flush();
			outputStream.close();
			inputStream.close();
		}

		// Rejects entries whose names would point outside the destination directory
		private File resolveEntryFile(String destinationPath, ZipEntry entry) throws IOException {
			File outputFile = new File(destinationPath, entry.getName());
			// The trailing separator keeps a sibling such as gif_data_x from passing the prefix
			// test; an entry named ../x.gif resolves outside and throws.
			String destinationDir = new File(destinationPath).getCanonicalPath() + File.separator;
			if (!outputFile.getCanonicalPath().startsWith(destinationDir)) {
				throw new IOException("Invalid zip entry " + entry.getName());
			}
			return outputFile;
		}

		/**
		 * Does nothing if the folder exists; a failed mkdirs throws a RuntimeException that
		 * extractArchive turns into false.
		 */
		private void createDir(File dir) {
			if (dir.exists())
				return;
			if (!dir.mkdirs()) {
				throw new RuntimeException("Can not create dir " + dir);
			}
		}

		/**
		 * Runs on a worker thread; onPostExecute then hands the result to onExtractionFinished on
		 * the UI thread.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			return extractArchive(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onExtractionFinished(result);
		}
	}

}
