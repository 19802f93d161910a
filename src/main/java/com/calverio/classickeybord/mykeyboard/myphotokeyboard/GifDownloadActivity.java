/*
 * Shows a grid of GIFs from a remote list that can be downloaded, and downloads one when it is
 * tapped. onCreate sets up ads, storage folders and the grid, then runs GifListLoader in the
 * background. Its callback fills the shared items list that GifGridAdapter draws. A tap goes to
 * onItemClick, which calls downloadGif for items whose status is 2, and the GifDownloadTask
 * callback updates that same GifItem. The downloadingLayout overlay also works as a lock: it is
 * shown when a download starts and hidden on success or failure, and while it is visible, further
 * taps and the back key are refused.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverio.classickeybord.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.ConnectionManager;
import unnamed.GifDownloadTask;
import unnamed.GifGridAdapter;
import unnamed.GifItem;
import unnamed.GifListLoader;
import unnamed.UrlConstants;
import unnamed.UrlHelper;

public class GifDownloadActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Shared by the adapter, the list callback and the download callbacks; grid positions index
	 * straight into it, so its order must match what the adapter shows.
	 */
	ArrayList<GifItem> items = new ArrayList<GifItem>();
	GifGridAdapter adapter = null;
	GridView gridView;
	View downloadingLayout;
	TextView loadingText;

	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flag is cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_gif_download);
		
		// Ad errors are swallowed so a missing ad view or failed ad setup does not stop the screen
		// from opening.
		try{
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
		}catch(Exception e){}
		
		try {
			interstitialAd = new InterstitialAd(GifDownloadActivity.this);
			interstitialAd.setAdUnitId(getString(R.string.myphoto_full));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
		}
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();

		try {
			Intent intent = getIntent();
			intent.getBooleanExtra("frmPushNotification",
					false);

			// Resets "nCount" to 0 each time this screen opens. The preference is written with
			// apply or commit depending on AppConfig.isNewApi.
			prefsEditor.putInt("nCount", 0);
			if (AppConfig.isNewApi) {
				prefsEditor.apply();
			} else {
				prefsEditor.commit();
			}

		} catch (Exception ex) {
		}
		
		

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		gridView = (GridView) findViewById(R.id.gridView1);
		downloadingLayout = findViewById(R.id.flDownloading);
		loadingText = (TextView)findViewById(R.id.tvLoading);
		
		// Both folders are created up front; mkdirs also creates any missing parent folders.
		File dir = new File(AppConfig.appFolderPath + "/gif");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File vdir = new File(AppConfig.appFolderPath + "/video");
		if (!vdir.exists()) {
			vdir.mkdirs();
		}
		
		// Listed only once, here, and captured by the callback, so files added to the video folder
		// later are not seen by the filter below.
		final String[] fileNames = vdir.list();
		try {
			adapter = new GifGridAdapter(getApplicationContext(), items, 0);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(GifDownloadActivity.this);
			GifListLoader loader = new GifListLoader(
					getApplicationContext(), UrlHelper.buildUrl(UrlConstants.BASE_URL,
							UrlConstants.GIF_THUMB_PATH), "GifThumb", new GifListLoader.GifListCallback() {

				@Override
				public void onListLoaded(String[] arr) {
					
					ArrayList<String> fileList = new ArrayList<String>(Arrays.asList(fileNames));
							
					
					// Names already present in the video folder are skipped, and every other name
					// becomes a GifItem with status 2. For example, a remote list of a.gif and
					// b.gif with only b.gif in the folder adds one item.
					for(String fileName : arr){
						if(!fileList.contains(fileName)){
							items.add(new GifItem(fileName, false, 2));
						}
						
					}

					adapter.notifyDataSetChanged();
					
					loadingText.setVisibility(View.GONE);
				}
				
				@Override
				public void onListFailed() {

					// On failure the grid is hidden and the loading text is reused for the error
					// message.
					loadingText.setVisibility(View.VISIBLE);
					loadingText.setText("Sorry!Internet Connection failed.");
					gridView.setVisibility(View.GONE);

				}
			});
			
			// executeOnExecutor lets this task run alongside other AsyncTasks; plain execute is
			// used when AppConfig.isNewApi is false.
			if(AppConfig.isNewApi){
				loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				loader.execute();
			}
			

		} catch (Exception ex) {

		}
		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ConnectionManager.getInstance(getApplicationContext()).isOnline(
				getApplicationContext())) {
			// A visible overlay means a download is running, so only one download runs at a time.
			if (downloadingLayout.getVisibility() == View.GONE) {
				
				final GifItem item = items.get(position);
				
				// Status 1 is set after a successful download, so tapping a finished item shows
				// the hint toast instead of downloading again.
				if (item.status == 2) {
					downloadingLayout.setVisibility(View.VISIBLE);
				
					item.loading = true;
					adapter.notifyDataSetChanged();
					
					downloadGif(position);
				} else {
					Toast.makeText(getApplicationContext(),
							"use gif from your keyboard", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please Wait...",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Connect to Interner!", Toast.LENGTH_LONG).show();
		}
	}
	

	public void downloadGif(int position) {
		final GifItem item = items.get(position);
		// The callback holds the GifItem itself rather than the position, so it updates the right
		// object when the task finishes.
		GifDownloadTask task = new GifDownloadTask(getApplicationContext(), item.url, new GifDownloadTask.Callback() {
			
			@Override
			public void onDownloadSuccess() {
				// Hiding the overlay here unlocks taps and the back key; status 1 then blocks a
				// repeat download of this item.
				downloadingLayout.setVisibility(View.GONE);
				
				item.loading = false;
				item.downloaded = true;
				item.status = 1;
				
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onDownloadFailed() {
				// Status is left at 2, so the item can be tapped again to retry.
				downloadingLayout.setVisibility(View.GONE);
				item.loading = false;
				adapter.notifyDataSetChanged();
			}
		});
		
		task.execute();
		
		
	}
	

	@Override
	public void onBackPressed() {
		// ignore back while a download is in progress
		if (downloadingLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		startActivity(new Intent(getApplicationContext(),
				StartActivity.class));

		// interstitialAd stays null if its setup threw in onCreate; this catch covers that case
		// too.
		try {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		} catch (Exception e) {
		}
		finish();

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
