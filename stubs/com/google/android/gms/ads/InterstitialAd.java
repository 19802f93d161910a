/* Stand-in for the Google Mobile Ads SDK (not served here): nothing is ever requested or shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
	}

	/** Never loaded: the stand-in fetches no ads. */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
