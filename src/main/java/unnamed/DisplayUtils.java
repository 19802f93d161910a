/*
 * Screen metrics taken from the system resources rather than from a given context.
 */
package unnamed;

import android.content.res.Resources;

public class DisplayUtils {
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * density() + 0.5f);
	}
}
