/*
 * Input method service that builds its key view from R.xml.qwerty and handles each key in onKey:
 * delete, the font, GIF and contacts codes, and plain text that may be mapped through the chosen
 * alphabet. The GIF key swaps the key view for a grid of files from appFolderPath/video, and
 * sendGif hands one file to the editor's app. The contacts key starts ContactListActivity with the
 * editor's package and the keyboard height. FontAlphabets.alphabets is static and is filled in
 * onCreate before any font switch reads its size.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.calverio.classickeybord.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.FixedHeightKeyboard;
import unnamed.FontAlphabets;
import unnamed.GifGridAdapter2;

/** The keyboard: letters (through a fancy font when one is chosen), the GIF grid and contact sharing. */
public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
	/**
	 * These negative values never match a real character; keys in R.xml.qwerty that carry them
	 * reach the matching cases in onKey.
	 */
	static final int KEYCODE_FONT = -10;
	static final int KEYCODE_GIF = -11;
	static final int KEYCODE_CONTACTS = -12;

	/** Key text colour of each theme position MyThemeChangeReceiver can reach (0-15). */
	public static int[] textColors = { Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK,
			Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE };

	KeyboardView keyboardView;
	FixedHeightKeyboard keyboard;
	GridView gifGrid;
	FontAlphabets fontAlphabets;
	/** Index into FontAlphabets.alphabets, or -1 for plain letters. */
	int fontIndex = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// The list is filled only while it is empty, so it is initialised once per process even if
		// the service is created again.
		if (FontAlphabets.alphabets.isEmpty()) {
			FontAlphabets.initAlphabets();
		}
		fontAlphabets = new FontAlphabets();
	}

	@Override
	public View onCreateInputView() {
		View root = getLayoutInflater().inflate(R.layout.keyboard, null);
		keyboardView = (KeyboardView) root.findViewById(R.id.keyboard);
		gifGrid = (GridView) root.findViewById(R.id.gifGrid);
		// The keyboard gets a third of the screen height, e.g. 640 px on a display 1920 px tall.
		keyboard = new FixedHeightKeyboard(this, R.xml.qwerty, getResources().getDisplayMetrics().heightPixels / 3, 0);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setOnKeyboardActionListener(this);
		// The background comes from the record AppConfig keeps; a null result leaves the view with
		// no background drawable.
		keyboardView.setBackground(AppConfig.recordedBackground(this));
		return root;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				getCurrentInputConnection().deleteSurroundingText(1, 0);
				break;
			case KEYCODE_FONT:
				// Cycles -1, 0, and so on up to size-1, then back to -1. With three alphabets,
				// successive presses give 0, 1, 2, -1; with none, it stays -1.
				fontIndex = fontIndex + 1 < FontAlphabets.alphabets.size() ? fontIndex + 1 : -1;
				if (fontIndex >= 0) {
					fontAlphabets.loadAlphabet(fontIndex);
				}
				break;
			case KEYCODE_GIF:
				showGifs();
				break;
			case KEYCODE_CONTACTS:
				Intent intent = new Intent(this, ContactListActivity.class);
				// The contacts screen receives the target app's package and the key area height in
				// pixels.
				intent.putExtra("pkgName", getCurrentInputEditorInfo().packageName);
				intent.putExtra("kbdHeight", keyboard.getHeight());
				// A service has no task of its own, so the activity must be started in a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			default:
				// With a font chosen, charMap decides the output for this code. A missing entry
				// falls back to the plain character, as plain mode always does.
				String text = fontIndex >= 0 ? FontAlphabets.charMap.get(primaryCode) : null;
				getCurrentInputConnection().commitText(text != null ? text : String.valueOf((char) primaryCode), 1);
		}
	}

	/** Shows the downloaded GIFs in place of the keys; the GIF key again brings the keys back. */
	void showGifs() {
		// A second press of the GIF key hides the grid and brings back the keys.
		if (gifGrid.getVisibility() == View.VISIBLE) {
			gifGrid.setVisibility(View.GONE);
			keyboardView.setVisibility(View.VISIBLE);
			return;
		}
		String dir = AppConfig.appFolderPath + "/video";
		// File.list gives null when the folder is missing or unreadable, and that becomes an empty
		// grid.
		String[] names = new File(dir).list();
		ArrayList<String> gifs = new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
		gifGrid.setAdapter(new GifGridAdapter2(this, gifs, gifs.size(), dir, 3));
		keyboardView.setVisibility(View.GONE);
		gifGrid.setVisibility(View.VISIBLE);
	}

	/** Sends a GIF file to the app being typed in. */
	public void sendGif(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/gif");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// Restricts the share to the app being typed in; FLAG_ACTIVITY_NEW_TASK is required when
		// starting from a service context.
		intent.setPackage(getCurrentInputEditorInfo().packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
		// Multi-character key output goes straight to the editor without passing through the font
		// mapping.
		getCurrentInputConnection().commitText(text, 1);
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
