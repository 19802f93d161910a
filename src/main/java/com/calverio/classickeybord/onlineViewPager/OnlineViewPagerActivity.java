/*
 * Shows the online themes of one theme pack as an auto-scrolling pager with a page indicator, plus
 * banner and interstitial ads. onCreate shows a loading dialog and, when a connection is present,
 * starts ThemeLoadTask. That task fetches the pack's themes into the static OnlineThemeData.themes
 * on a background thread, then on the UI thread wraps each theme in a ThemePageFragment served by
 * ThemePagerAdapter. The activity, the pager and the loading dialog are exposed through static
 * fields that are set while it lives and nulled in onDestroy. The dialog is dismissed here only on
 * failure or no connection; dismissLoadingDialog is public and static so other code can close it
 * after a successful load.
 */
package com.calverio.classickeybord.onlineViewPager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverio.classickeybord.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlHelper;
import unnamed.UrlConstants;
import unnamed.AppConfig;
import unnamed.ThemeFetcher;
import unnamed.ConnectionManager;
import unnamed.OnlineThemeData;
import unnamed.ThemePageFragment;

public class OnlineViewPagerActivity extends ActionBarActivity {
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	/**
	 * Set in onCreate before the load task starts and nulled in onDestroy, so it is null whenever
	 * no instance is alive.
	 */
	public static OnlineViewPagerActivity instance;
	/**
	 * Filled once by populatePager; the adapter keeps this same list, so the fragments added here
	 * are what the pager shows.
	 */
	ArrayList<ThemePageFragment> pages = new ArrayList<ThemePageFragment>();
	/**
	 * Only assigned after a successful load, so it stays null before that and again after
	 * onDestroy.
	 */
	public static AutoScrollViewPager pager;
	private ThemePagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator;
	public static ProgressDialog loadingDialog;

	private InterstitialAd interstitialAd;
	/**
	 * Copy of packName that the background fetch reads.
	 */
	String selectedPackName = null;
	private String packName;

	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Clearing the static references keeps them from holding the destroyed activity, its views
		// and its dialog.
		instance = null;
		pager = null;
		loadingDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_online_view_pager);

		// Ad setup failures are swallowed so the theme pager still opens without ads.
		try {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.myphoto_full));
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		} catch (Exception e) {

		}
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		// Shown before the connection check so the spinner covers the whole fetch.
		showLoadingDialog();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		preferencesEditor = preferences.edit();

		try {

			getIntent().getBooleanExtra("frmPushNotification",
					false);
			// Resets the stored nCount to 0; AppConfig.isNewApi picks apply, which writes
			// asynchronously, over commit, which blocks.
			preferencesEditor.putInt("nCount", 0);
			if (AppConfig.isNewApi) {
				preferencesEditor.apply();
			} else {
				preferencesEditor.commit();
			}
		} catch (Exception e) {
		}

		instance = this;
		// A missing extra leaves packName null, so the fetch receives null and the store button's
		// replace call throws inside its try block, making the click do nothing.
		packName = getIntent().getStringExtra("packName");
		selectedPackName = packName;
		((TextView) findViewById(R.id.textView1)).setText(getIntent()
				.getStringExtra("themeName"));
		if (ConnectionManager
				.getInstance(OnlineViewPagerActivity.this)
				.isConnected(OnlineViewPagerActivity.this)) {
			// The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
			// waiting in the default serial queue.
			if (AppConfig.isNewApi) {
				new ThemeLoadTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ThemeLoadTask().execute();
			}
		} else {
			dismissLoadingDialog();
			Toast.makeText(OnlineViewPagerActivity.this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
		}
		((ImageButton) findViewById(R.id.BackButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();

					}
				});

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Builds the store listing URL from packName with one decoded package segment
					// swapped for another; any failure, including no activity able to handle the
					// intent, is ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ packName.replace(UrlHelper.decode(UrlConstants.KEY, UrlConstants.SOURCE_PACKAGE_PART), UrlHelper.decode(UrlConstants.KEY, UrlConstants.TARGET_PACKAGE_PART)))));
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		try {
			// The interstitial is shown only if it has already finished loading; the back
			// navigation proceeds either way.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		} catch (Exception e) {
		}

		super.onBackPressed();
	}

	public void showLoadingDialog() {
		loadingDialog = new ProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The no-title feature is requested before show, since window features must be set before
		// content is installed; setContentView after show replaces the dialog's default progress
		// layout with the spinning image.
		loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.theme_load_dialog, null);
		ImageView imageDialog = (ImageView) view.findViewById(R.id.imageDialog);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.progress_rotate);
		imageDialog.startAnimation(animation);
		loadingDialog.show();
		loadingDialog.setContentView(view);
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	public class ThemeLoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Sets a fixed package name in the shared OnlineThemeData before the fetch starts on
			// the background thread.
			OnlineThemeData.packageName = "com.mykeyboard.myphotokeyboard";
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Any fetch exception yields false and leaves OnlineThemeData.themes as it was.
			try {
				OnlineThemeData.themes = new ThemeFetcher()
						.fetchThemes(selectedPackName);
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			populatePager(result);
		}

		protected void populatePager(Boolean result) {
			if (result) {
				// Theme i becomes one fragment that knows its index and the pack name, so page i
				// shows themes[i].
				for (int i = 0, size = OnlineThemeData.themes.length; i < size; i++) {

					ThemePageFragment fragment = new ThemePageFragment();
					fragment.setThemeData(OnlineThemeData.themes[i], i, packName);
					pages.add(fragment);
				}
				pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), pages);
				pager = (AutoScrollViewPager) findViewById(R.id.pager);
				pager.setAdapter(pagerAdapter);
				pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
				pageIndicator.setViewPager(pager);
				pager.startAutoScroll();
				final int count = OnlineThemeData.themes.length;
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// Reverse the auto-scroll direction at either end of the pager
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// With count = 5, reaching the last page (position 4) sets direction 0,
						// and returning to position 0 sets direction 1; with a single theme,
						// position 0 equals count - 1, so direction 0 is always set.
						if (position == count - 1) {
							pager.setDirection(0);
						} else if (position == 0) {
							pager.setDirection(1);
						}
					}

					@Override
					public void onPageSelected(int position) {
						// setOnPageChangeListener replaces the listener the indicator registered
						// through setViewPager, so page selection is forwarded to it by hand.
						pageIndicator.setCurrentItem(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			} else {
				// On failure the spinner is closed here and a toast tells the user.
				dismissLoadingDialog();
				Toast.makeText(OnlineViewPagerActivity.this, "Sorry! Themes could not be loaded.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Serves the prebuilt fragment list; getCount and getItem both read that list, so it must not
	 * change without notifying the adapter.
	 */
	class ThemePagerAdapter extends FragmentPagerAdapter {
		private List<ThemePageFragment> items;

		public ThemePagerAdapter(FragmentManager fm, List<ThemePageFragment> fragments) {
			super(fm);
			this.items = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public int getCount() {
			return this.items.size();
		}
	}
}
