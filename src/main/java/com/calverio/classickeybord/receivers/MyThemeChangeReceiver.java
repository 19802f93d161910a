/*
 * Advances or sets the keyboard theme whenever a theme-change broadcast arrives, and records the
 * resulting colours. Offline themes come from an asset folder: theme_no steps forward and wraps, a
 * folder offset turns it into a position, and that position picks the colours and what to apply.
 * For online themes, a broadcast not from an alarm carries an explicit selection in its extras. An
 * alarm broadcast instead steps onlineSelectedThemeNo and derives the colours through
 * colorForTheme and the theme pack's resources. State is shared through static AppConfig fields
 * and the preferences file, and every preference edit is written once at the end of onReceive.
 */
package com.calverio.classickeybord.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calverio.classickeybord.mykeyboard.myphotokeyboard.SimpleIME;

import java.io.IOException;

import unnamed.AppConfig;

public class MyThemeChangeReceiver extends BroadcastReceiver {
	/**
	 * Index into the combined offline theme list, derived from theme_no and folderPosition.
	 */
	int position;
	boolean isOnline;
	boolean fromAlarm;
	/**
	 * Read from preferences on every broadcast; when isAllRepeat or photochange is off, this flag
	 * alone decides whether a theme is applied.
	 */
	boolean staticTheme;
	Context context;
	SharedPreferences.Editor preferencesEditor;
	SharedPreferences preferences;
	/**
	 * Each palette holds seven colours indexed by online theme number in colorForTheme, so only
	 * numbers 0 to 6 have a colour.
	 */
	int[] americanColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] candyColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] chocolateColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] christmasColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] cupcakeColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] diwaliColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] electricColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] famousplaceColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] fireColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] flameColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] glowColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] goldColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] halloweenColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] heartColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	/**
	 * Unlike the other palettes, kitty gives each of its seven themes a different colour.
	 */
	int[] kittyColors = {Color.parseColor("#E75E82"), Color.parseColor("#8C1E15"), Color.WHITE, Color.WHITE, Color.parseColor("#E4104B"),
			Color.parseColor("#1F3465"), Color.parseColor("#A91748")};
	int[] leatherColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] londoncityColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] loveColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] mashroomColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] navratriColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] newyearColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] nightcityColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] papernoteColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] parisColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] rainbowColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] rainyColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] retroColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] seashellsColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] springColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] sweetpinkColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] tajmhalColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] teddybearColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] ukColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] valentineColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] waterColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	int[] winterColors = {Color.WHITE, Color.parseColor("#faf5cf"), Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};

	@Override
	@TargetApi(9)
	public void onReceive(Context context, Intent intent) {
		preferences = context.getSharedPreferences(AppConfig.PREF_NAME, Context.MODE_WORLD_READABLE);
		this.context = context;
		// Caches the screen size in AppConfig on every broadcast.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		AppConfig.screenWidth = displayMetrics.widthPixels;
		AppConfig.screenHeight = displayMetrics.heightPixels;

		preferencesEditor = preferences.edit();
		// Clears isColorCodeChange on each broadcast; it is saved with the other edits at the end.
		preferencesEditor.putBoolean("isColorCodeChange", false);

		PendingIntent
				.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		isOnline = intent.getBooleanExtra("isOnline", false);
		// Defaults to true, so an intent without this extra is handled as an alarm tick.
		fromAlarm = intent.getBooleanExtra("fromAlarm", true);
		staticTheme = preferences.getBoolean("staticTheme", false);

		if (!isOnline) {
			// theme_no holds the last offline theme shown; adding 1 selects the next one.
			int themeNo = preferences.getInt("theme_no", 0) + 1;
			int folderPosition = preferences.getInt("folderPosition", 0);
			String folderName = preferences.getString("folderName", "1glass");

			int max = 0;

			try {
				// max is the file count plus one: with 7 files max is 8, so theme_no runs 0 to 7
				// and 8 wraps to 0. If listing fails, max stays 0 and every value resets to 0.
				max = context.getAssets().list(folderName).length + 1;
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (themeNo >= max) {
				themeNo = 0;
			}
			preferencesEditor.putInt("theme_no", themeNo);
			// Each asset folder starts at a fixed offset in the combined theme list
			switch (folderPosition) {
				// With folderPosition 1 and themeNo 3 the position is 10; any other folder
				// position falls back to no offset.
				case 0:
					position = themeNo;
					break;
				case 1:
					position = themeNo + 7;
					break;
				case 2:
					position = themeNo + 15;
					break;
				default:
					position = themeNo;
					break;
			}

			// position indexes AppConfig.swipeColors here and SimpleIME.textColors below, so both
			// arrays need an entry for every reachable position.
			AppConfig.swipeColorCode = AppConfig.swipeColors[position];
			preferencesEditor.putInt("swipeColorCode", AppConfig.swipeColorCode);
			preferencesEditor.putInt("tmpPos", position);

			// With isAllRepeat set the theme is applied on every tick, otherwise only when
			// staticTheme is set. In both cases the full theme needs neither lock, the background
			// is skipped only by the background lock, and the keys only by the keys lock.
			if (preferences.getBoolean("isAllRepeat", false)) {
				if (!AppConfig.isKeysLocked && !AppConfig.isBackgroundLocked) {
					AppConfig.applyTheme(context, position);
				}
				if (!AppConfig.isBackgroundLocked) {
					AppConfig.applyBackground(context, position);
				}
				if (!AppConfig.isKeysLocked) {
					AppConfig.applyKeys(context, position);
				}
			} else {
				if (staticTheme) {
					if (!AppConfig.isKeysLocked && !AppConfig.isBackgroundLocked) {
						AppConfig.applyTheme(context, position);
					}
					if (!AppConfig.isBackgroundLocked) {
						AppConfig.applyBackground(context, position);
					}
					if (!AppConfig.isKeysLocked) {
						AppConfig.applyKeys(context, position);
					}
				}
			}
			// AppConfig.themeNo keeps the wrapped folder number, not the offset position.
			AppConfig.themeNo = themeNo;
			AppConfig.textColorCode = SimpleIME.textColors[position];
			// The hint colour takes the same table entry as the text colour.
			AppConfig.hintColorCode = SimpleIME.textColors[position];
			preferencesEditor.putBoolean("onlineThemeSelected", false);
			preferencesEditor.putInt("textColorCode", AppConfig.textColorCode);
			preferencesEditor.putInt("hintColorCode", AppConfig.hintColorCode);
			AppConfig.isOnlineTheme = false;
		} else {
			AppConfig.isOnlineTheme = true;
			// A user selection carries the chosen pack, theme number and colours in the intent;
			// missing colours default to -1 and the theme number to 0.
			if (!fromAlarm) {
				preferencesEditor.putBoolean("onlineThemeSelected", true);
				preferencesEditor.putBoolean("isSelectAll", intent.getBooleanExtra("isSelectAll", false));

				AppConfig.onlineSelectedPackageName = intent.getStringExtra("onlineSelectedPackageName");
				AppConfig.textColorCode = intent.getIntExtra("textColorCode", -1);
				// The hint colour is read from the textColorCode extra, the same as the text
				// colour.
				AppConfig.hintColorCode = intent.getIntExtra("textColorCode", -1);
				AppConfig.swipeColorCode = intent.getIntExtra("swipeColorCode", -1);
				AppConfig.onlineSelectedThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);
				preferencesEditor.putInt("swipeColorCode", AppConfig.swipeColorCode);
				preferencesEditor.putInt("textColorCode", AppConfig.textColorCode);
				preferencesEditor.putInt("hintColorCode", AppConfig.hintColorCode);
				preferencesEditor.putInt("onlineSelectedThemeNo", AppConfig.onlineSelectedThemeNo);
				// theme_no mirrors the online theme number so both stored counters point at the
				// same theme.
				preferencesEditor.putInt("theme_no", AppConfig.onlineSelectedThemeNo);
				preferencesEditor.putString("onlineSelectedThemePackageName", AppConfig.onlineSelectedPackageName);

				// photochange decides whether the selection is applied at once; without it the
				// selection is applied only when staticTheme is set.
				if (preferences.getBoolean("photochange", false)) {
					if (!AppConfig.isKeysLocked && !AppConfig.isBackgroundLocked) {
						AppConfig.applyOnlineTheme(context);
					}
					if (!AppConfig.isBackgroundLocked) {
						AppConfig.applyOnlineBackground(context);
					}
					if (!AppConfig.isKeysLocked) {
						AppConfig.applyOnlineKeys(context);
					}
				} else {
					if (staticTheme) {
						if (!AppConfig.isKeysLocked && !AppConfig.isBackgroundLocked) {
							AppConfig.applyOnlineTheme(context);
						}
						if (!AppConfig.isBackgroundLocked) {
							AppConfig.applyOnlineBackground(context);
						}
						if (!AppConfig.isKeysLocked) {
							AppConfig.applyOnlineKeys(context);
						}
					}
				}
			} else {
				// Alarm ticks step the online theme and wrap: with onlineThemeCount 3, 2 becomes
				// 0; a count of 0 or less keeps it at 0.
				AppConfig.onlineSelectedThemeNo = AppConfig.onlineSelectedThemeNo + 1;
				if (AppConfig.onlineSelectedThemeNo >= AppConfig.onlineThemeCount) {
					AppConfig.onlineSelectedThemeNo = 0;
				}
				// The same lock rules apply whether or not isAllRepeat is set.
				if (preferences.getBoolean("isAllRepeat", false)) {
					if (!AppConfig.isKeysLocked && !AppConfig.isBackgroundLocked) {
						AppConfig.applyOnlineTheme(context);
					}
					if (!AppConfig.isBackgroundLocked) {
						AppConfig.applyOnlineBackground(context);
					}
					if (!AppConfig.isKeysLocked) {
						AppConfig.applyOnlineKeys(context);
					}
				} else {
					if (!AppConfig.isKeysLocked && !AppConfig.isBackgroundLocked) {
						AppConfig.applyOnlineTheme(context);
					}
					if (!AppConfig.isBackgroundLocked) {
						AppConfig.applyOnlineBackground(context);
					}
					if (!AppConfig.isKeysLocked) {
						AppConfig.applyOnlineKeys(context);
					}
				}
				preferencesEditor.putInt("theme_no", AppConfig.onlineSelectedThemeNo);
				preferencesEditor.putInt("onlineSelectedThemeNo", AppConfig.onlineSelectedThemeNo);

				Resources packResources = null;
				try {

					Log.w("msg", "MyThemeChangeReceiv Utils.onlineSelectedThemePackageName " + AppConfig.onlineSelectedPackageName);
					// If the pack is not installed, packResources stays null and the swipe lookup
					// below falls into its -1 fallback.
					packResources = context.getPackageManager().getResourcesForApplication(AppConfig.onlineSelectedPackageName);

				} catch (PackageManager.NameNotFoundException ex) {
					ex.printStackTrace();
				}

				try {
					// If colorForTheme throws, for example on a theme number outside 0 to 6 or a
					// null package name, only the text colour becomes -1 and the hint keeps its
					// previous value.
					AppConfig.textColorCode = AppConfig.hintColorCode = colorForTheme(AppConfig.onlineSelectedPackageName, AppConfig.onlineSelectedThemeNo);
				} catch (Exception e) {
					AppConfig.textColorCode = -1;
				}

				try {
					// Looks up an integer colour named swipeColorCode plus the theme number in the
					// pack, e.g. swipeColorCode2 for theme 2. An unknown name gives id 0, whose
					// lookup throws and sets -1.
					AppConfig.swipeColorCode = packResources.getInteger(packResources.getIdentifier(
							"swipeColorCode" + AppConfig.onlineSelectedThemeNo, "color", AppConfig.onlineSelectedPackageName));
				} catch (Exception e) {
					AppConfig.swipeColorCode = -1;
				}
				preferencesEditor.putInt("swipeColorCode", AppConfig.swipeColorCode);
				preferencesEditor.putInt("textColorCode", AppConfig.textColorCode);
				preferencesEditor.putInt("hintColorCode", AppConfig.hintColorCode);
			}
		}
		// All edits made above are saved here in one write, asynchronously with apply or
		// synchronously with commit.
		if (AppConfig.isNewApi) {
			preferencesEditor.apply();
		} else {
			preferencesEditor.commit();
		}
	}

	/**
	 * Returns the text colour for online theme paramInt of the given pack, or -1 for an unknown
	 * pack. The common package prefix is stripped and the rest must equal one name exactly, since
	 * matches tests the whole string and none of the names contain regex metacharacters; e.g. the
	 * kitty pack with theme 0 gives kittyColors[0]. A paramInt outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException, and a null name throws NullPointerException.
	 */
	public int colorForTheme(String paramString, int paramInt) {
		paramString = paramString.replace("com.calverio.classickeybord.", "");
		int i;
		if (paramString.matches("candy")) {
			i = candyColors[paramInt];
		} else if (paramString.matches("chocolate")) {
			i = chocolateColors[paramInt];
		} else if (paramString.matches("christmas")) {
			i = christmasColors[paramInt];
		} else if (paramString.matches("cupcake")) {
			i = cupcakeColors[paramInt];
		} else if (paramString.matches("diwali")) {
			i = diwaliColors[paramInt];
		} else if (paramString.matches("electric")) {
			i = electricColors[paramInt];
		} else if (paramString.matches("famousplace")) {
			i = famousplaceColors[paramInt];
		} else if (paramString.matches("fire")) {
			i = fireColors[paramInt];
		} else if (paramString.matches("gold")) {
			i = goldColors[paramInt];
		} else if (paramString.matches("heart")) {
			i = heartColors[paramInt];
		} else if (paramString.matches("kitty")) {
			i = kittyColors[paramInt];
		} else if (paramString.matches("londoncity")) {
			i = londoncityColors[paramInt];
		} else if (paramString.matches("love")) {
			i = loveColors[paramInt];
		} else if (paramString.matches("mashroom")) {
			i = mashroomColors[paramInt];
		} else if (paramString.matches("navratri")) {
			i = navratriColors[paramInt];
		} else if (paramString.matches("newyear")) {
			i = newyearColors[paramInt];
		} else if (paramString.matches("papernote")) {
			i = papernoteColors[paramInt];
		} else if (paramString.matches("paris")) {
			i = parisColors[paramInt];
		} else if (paramString.matches("rainbow")) {
			i = rainbowColors[paramInt];
		} else if (paramString.matches("rainy")) {
			i = rainyColors[paramInt];
		} else if (paramString.matches("retro")) {
			i = retroColors[paramInt];
		} else if (paramString.matches("seashells")) {
			i = seashellsColors[paramInt];
		} else if (paramString.matches("spring")) {
			i = springColors[paramInt];
		} else if (paramString.matches("tajmhal")) {
			i = tajmhalColors[paramInt];
		} else if (paramString.matches("teddybear")) {
			i = teddybearColors[paramInt];
		} else if (paramString.matches("water")) {
			i = waterColors[paramInt];
		} else if (paramString.matches("winter")) {
			i = winterColors[paramInt];
		} else if (paramString.matches("valentine")) {
			i = valentineColors[paramInt];
		} else if (paramString.matches("uk")) {
			i = ukColors[paramInt];
		} else if (paramString.matches("sweetpink")) {
			i = sweetpinkColors[paramInt];
		} else if (paramString.matches("nightcity")) {
			i = nightcityColors[paramInt];
		} else if (paramString.matches("leather")) {
			i = leatherColors[paramInt];
		} else if (paramString.matches("halloween")) {
			i = halloweenColors[paramInt];
		} else if (paramString.matches("glow")) {
			i = glowColors[paramInt];
		} else if (paramString.matches("flame")) {
			i = flameColors[paramInt];
		} else if (paramString.matches("american")) {
			i = americanColors[paramInt];
		} else {
			i = -1;
		}
		return i;
	}

}
