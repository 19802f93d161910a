/*
 * Shows the preview pictures of the theme pack named by the "packName" extra. ThemeFetcher loads
 * them on a background task and Picasso draws them in a grid. A tap stores the theme count, asks
 * MyThemeChangeReceiver for the text colour, broadcasts KEYBOARD_THEME_CHANGED with the pack and
 * position, and closes the screen. The adapter is set only after themes holds the fetch result, so
 * clicked positions always index the loaded array.
 */
package com.calverio.classickeybord.online;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.receivers.MyThemeChangeReceiver;
import com.squareup.picasso.Picasso;

import unnamed.AppConfig;
import unnamed.ThemeFetcher;

/** The themes of an installed pack; choosing one applies it through KEYBOARD_THEME_CHANGED. */
public class OnlineSubThemeActivity extends Activity implements AdapterView.OnItemClickListener {
	String packName;
	String[] themes = new String[0];
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_view);
		// The caller supplies this extra. It titles the screen, drives the fetch and names the
		// pack in the broadcast.
		packName = getIntent().getStringExtra("packName");
		((TextView) findViewById(R.id.textView1)).setText(packName);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(this);
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				try {
					// The network fetch runs off the main thread. Any exception yields an empty
					// array, which leaves the grid empty instead of failing.
					return new ThemeFetcher().fetchThemes(packName);
				} catch (Exception e) {
					return new String[0];
				}
			}

			@Override
			protected void onPostExecute(String[] result) {
				themes = result;
				gridView.setAdapter(new ArrayAdapter<String>(OnlineSubThemeActivity.this, R.layout.theme_page, themes) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// The inflated theme_page root is cast directly, so it must be an
						// ImageView; recycled cells are reused as they are.
						ImageView view = (ImageView) (convertView != null ? convertView
								: getLayoutInflater().inflate(R.layout.theme_page, parent, false));
						// Full width (-1 is MATCH_PARENT) and a fixed height of 300 pixels.
						view.setLayoutParams(new GridView.LayoutParams(-1, 300));
						// Each theme string is used as the image location Picasso loads.
						Picasso.with(OnlineSubThemeActivity.this).load(getItem(position)).into(view);
						return view;
					}
				});
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores how many themes the pack has in AppConfig, where other readers of shared state
		// can find it.
		AppConfig.onlineThemeCount = themes.length;
		int textColor = -1;
		try {
			// If colorForTheme throws, the text colour stays -1.
			textColor = new MyThemeChangeReceiver().colorForTheme(packName, position);
		} catch (Exception e) {
		}
		Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
		intent.putExtra("isOnline", true);
		intent.putExtra("fromAlarm", false);
		intent.putExtra("isSelectAll", false);
		intent.putExtra("onlineSelectedPackageName", packName);
		intent.putExtra("onlineSelectedThemeNo", position);
		intent.putExtra("textColorCode", textColor);
		intent.putExtra("swipeColorCode", AppConfig.swipeColorCode);
		// Applying the theme is left to whatever receives this broadcast; this screen only sends
		// it and closes.
		sendBroadcast(intent);
		finish();
	}
}
