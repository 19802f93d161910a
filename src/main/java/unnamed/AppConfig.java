package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings and state shared by the keyboard, its screens and its receivers.
 */
public class AppConfig {
	/** The one preferences file of the keyboard. */
	public static final String PREF_NAME = "keyboard_prefs";

	public static String appFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ClassicKeyboard";
	/** Ends with "/", so callers append names directly. */
	public static String storagePath = appFolderPath + "/";

	public static boolean isNewApi = Build.VERSION.SDK_INT >= 11;

	public static boolean contactListOpen = false;
	public static boolean contactPermissionGranted = false;
	public static List<String> directSharePackages = Arrays.asList("com.whatsapp", "com.whatsapp.w4b");
	public static List<String> otherDirectSharePackages = Arrays.asList("com.facebook.orca", "org.telegram.messenger");

	public static ArrayList<Integer> adPositions = new ArrayList<Integer>();

	public static int screenWidth;
	public static int screenHeight;
	public static int keyboardLayout = 0;

	public static boolean skipNextThemeChange = false;
	public static boolean isOnlineTheme = false;
	public static boolean isKeysLocked = false;
	public static boolean isBackgroundLocked = false;
	public static int themeNo = 0;
	public static String onlineSelectedPackageName;
	public static int onlineSelectedThemeNo = 0;
	public static int onlineThemeCount = 0;
	public static int textColorCode = -1;
	public static int hintColorCode = -1;
	public static int swipeColorCode = -1;
	/** One swipe colour per theme position: 0-6 for the first asset folder, 7 and 15 start the next two. */
	public static int[] swipeColors = { -1, 0xFF80DEEA, 0xFFA5D6A7, 0xFFFFF59D, 0xFFFFAB91, 0xFFCE93D8, 0xFF90CAF9,
			-1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/** The app has no ad-free purchase, so ad rows always show. */
	public static boolean shouldShowAds(Context context) {
		return true;
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(float px) {
		return (int) (px / DisplayUtils.density());
	}

	public static void applyTheme(Context context, int position) {
		record(context, "theme", false, position);
	}

	public static void applyBackground(Context context, int position) {
		record(context, "background", false, position);
	}

	public static void applyKeys(Context context, int position) {
		record(context, "keys", false, position);
	}

	public static void applyOnlineTheme(Context context) {
		record(context, "theme", true, onlineSelectedThemeNo);
	}

	public static void applyOnlineBackground(Context context) {
		record(context, "background", true, onlineSelectedThemeNo);
	}

	public static void applyOnlineKeys(Context context) {
		record(context, "keys", true, onlineSelectedThemeNo);
	}

	/** Records which theme a part of the keyboard shows; the keyboard draws from this record. */
	private static void record(Context context, String part, boolean online, int themeNo) {
		context.getSharedPreferences(PREF_NAME, 0).edit().putBoolean(part + "Online", online)
				.putInt(part + "ThemeNo", themeNo).putString(part + "Package", onlineSelectedPackageName).commit();
	}

	/**
	 * The recorded background: a picture of the current asset folder (position 0 is the plain
	 * keyboard), or drawable "background" + theme number of an online pack; null for none.
	 */
	public static Drawable recordedBackground(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
		int no = prefs.getInt("backgroundThemeNo", 0);
		try {
			if (prefs.getBoolean("backgroundOnline", false)) {
				String pack = prefs.getString("backgroundPackage", "");
				android.content.res.Resources res = context.getPackageManager().getResourcesForApplication(pack);
				return res.getDrawable(res.getIdentifier("background" + no, "drawable", pack));
			}
			String folder = prefs.getString("folderName", "1glass");
			String[] files = context.getAssets().list(folder);
			if (no == 0 || files.length == 0) {
				return null;
			}
			Arrays.sort(files);
			return Drawable.createFromStream(context.getAssets().open(folder + "/" + files[(no - 1) % files.length]), null);
		} catch (Exception e) {
			return null;
		}
	}
}
