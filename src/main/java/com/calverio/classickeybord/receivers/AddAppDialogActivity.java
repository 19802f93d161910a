/*
 * Dialog-style screen that asks whether to apply a newly installed theme pack. It takes the pack
 * name from the launching intent and shows that app's label in the prompt. It finishes at once
 * when extras are missing or the package is not installed. The positive button opens
 * OnlineSubThemeActivity for that pack, marked fromDialog, and the negative button only closes the
 * dialog.
 */
package com.calverio.classickeybord.receivers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.online.OnlineSubThemeActivity;

public class AddAppDialogActivity extends Activity implements View.OnClickListener {
	String appLabel;
	String packName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero animation ids make the dialog appear without a transition.
		overridePendingTransition(0, 0);

		setContentView(R.layout.activity_add_app_dialog);

		Intent intent = getIntent();
		if (intent.getExtras() == null) {
			finish();
			return;
		}
		packName = intent.getStringExtra("packName");
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(packName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			Log.d("main", "Exceptin : " + e);
			finish();
			return;
		}
		appLabel = getPackageManager().getApplicationLabel(ai) + "";

		findViewById(R.id.btn_pos).setOnClickListener(this);
		findViewById(R.id.btn_neg).setOnClickListener(this);
		((TextView) findViewById(R.id.textView1)).setText(appLabel + " Theme Successfully Installed.\nDo you want to apply these theme?");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_neg: {
				finish();
				break;
			}
			case R.id.btn_pos: {
				final Intent intent = new Intent(getApplicationContext(), OnlineSubThemeActivity.class);
				// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the opened screen out of the back stack
				// and the recents list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("packName", packName);
				intent.putExtra("fromDialog", true);
				startActivity(intent);
				finish();
				break;
			}
		}
	}
}
