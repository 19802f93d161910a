/*
 * Hosts two swipeable pages, a GifDownloadFragment and an AllGifFragment, under a MaterialTabHost
 * whose tabs stay in step with the ViewPager. Selecting a tab moves the pager through
 * onTabSelected, and swiping the pager selects the tab through onPageSelected, so tab index and
 * page index must match. Back, from either the key or the on-screen button, finishes the screen
 * and then shows the interstitial loaded in onCreate if it is ready.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calverio.classickeybord.R;
import com.example.material_lib.MaterialTabHost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AdHelper;
import unnamed.AllGifFragment;
import unnamed.GifDownloadFragment;
import unnamed.MaterialTab;
import unnamed.TabListener;

public class GifFragmentActivity extends FragmentActivity implements TabListener,
		ViewPager.OnPageChangeListener {
	MaterialTabHost tabHost;
	ViewPager viewPager;
	GifFragmentPagerAdapter fragmentAdapter;
	/**
	 * Its length sets the page count in GifFragmentPagerAdapter, and its order sets the tab order,
	 * which must match the pages returned by getItem.
	 */
	String[] tabTitles = new String[] { "OnLine GIF", "All GIF" };
	boolean fromKeyboard = false;
	View.OnClickListener backClickListener = new BackButtonListener();
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_online_gif_activity);

		interstitialAd = new InterstitialAd(GifFragmentActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.photokeyboardinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// init view pager
		fragmentAdapter = new GifFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(this);

		if (getIntent() != null) {
			// Read from the launching intent's fromKbd extra, defaulting to false; onBackPressed
			// uses it to decide whether StartActivity is opened.
			fromKeyboard = getIntent().getBooleanExtra("fromKbd", false);
		}
		
		// add one tab per title
		for (String tab_name : tabTitles) {
			// Tabs are added in array order, so each tab's position equals the page index that
			// onTabSelected passes to the pager.
			tabHost.addTab(tabHost.newTab().setText(tab_name).setTabListener(this));
		}

		findViewById(R.id.button1).setOnClickListener(backClickListener);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setSelectedNavigationItem(position);
		
		// Runs each time the second page becomes selected, whether by swipe or by tab tap, since
		// onTabSelected moves the pager, which then reports the page change here.
		if(position == 1){
			AdHelper.showAd(this);
		}
	}

	@Override
	public void onTabSelected(MaterialTab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(MaterialTab tab) {

	}

	@Override
	public void onTabUnselected(MaterialTab tab) {

	}

	class GifFragmentPagerAdapter extends FragmentPagerAdapter {

		public GifFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;

			// Position 0 matches the first tab title and 1 the second; any other position falls
			// back to AllGifFragment.
			switch (position) {
			case 0:
				fragment = new GifDownloadFragment();
				break;
			case 1:
				fragment = new AllGifFragment();
				break;

			default:
				fragment = new AllGifFragment();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}
	}

	class BackButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Sends the on-screen button through the same back handling as the hardware key.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {

		// Only when opened from the keyboard does back launch StartActivity, with CLEAR_TOP,
		// CLEAR_TASK and NEW_TASK set. Otherwise it just finishes.
		if (fromKeyboard) {
			Intent intent = new Intent(getApplicationContext(), StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
		finish();

		// Runs after finish; no try/catch is used here, as interstitialAd is created
		// unconditionally in onCreate.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
