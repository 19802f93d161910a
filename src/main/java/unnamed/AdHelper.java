/*
 * Shows a full-screen interstitial ad over an activity, gated by AppConfig.shouldShowAds.
 */
package unnamed;

import android.app.Activity;

import com.calverio.classickeybord.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {
	/** Requests an interstitial and shows it once it has loaded. */
	public static void showAd(Activity activity) {
		if (!AppConfig.shouldShowAds(activity)) {
			return;
		}
		InterstitialAd ad = new InterstitialAd(activity);
		// The ad unit id comes from a string resource.
		ad.setAdUnitId(activity.getString(R.string.photokeyboardinterestial));
		ad.loadAd(new AdRequest.Builder().build());
		// The ad is shown only if it reports loaded at this point; otherwise the call returns
		// without showing it.
		if (ad.isLoaded()) {
			ad.show();
		}
	}
}
