/*
 * Launcher screen with three buttons that each start one activity. onCreate registers the activity
 * itself as the click listener for all three, and onClick picks the target by the clicked view's
 * id.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calverio.classickeybord.R;

/** The launcher: opens the screens that need no caller's extras. */
public class StartActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		findViewById(R.id.btnGifPacks).setOnClickListener(this);
		findViewById(R.id.btnGifDownload).setOnClickListener(this);
		findViewById(R.id.btnPrivacy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id other than the three buttons falls through with no action.
		switch (v.getId()) {
			case R.id.btnGifPacks:
				startActivity(new Intent(this, GifFragmentActivity.class));
				break;
			case R.id.btnGifDownload:
				startActivity(new Intent(this, GifDownloadActivity.class));
				break;
			case R.id.btnPrivacy:
				startActivity(new Intent(this, AnimalPrivacyPolicyActivity.class));
				break;
		}
	}
}
