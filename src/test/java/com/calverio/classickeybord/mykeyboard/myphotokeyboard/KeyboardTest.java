/*
 * Drives the input method service under Robolectric the way the system would. setUp points the app
 * folder at a temporary directory holding one GIF, creates the service and its input view, and
 * starts input on an EditText whose EditorInfo names a target package. Each keyboard test presses
 * keys through tap and then checks either the editor text or the Intent the service starts. The
 * last three tests check the font maps, the geometry of the fixed-height keyboard and the size of
 * two colour tables directly.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import static com.calverio.classickeybord.Host.GIF;
import static com.calverio.classickeybord.Host.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;

import com.calverio.classickeybord.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import unnamed.AppConfig;
import unnamed.FixedHeightKeyboard;
import unnamed.FontAlphabets;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * A fresh directory for each test; it becomes the app folder, so the GIF written in setUp is
     * the only file the GIF grid can list.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    SimpleIME ime;
    EditText editor;

    @Before
    public void setUp() throws Exception {
        AppConfig.appFolderPath = tmp.getRoot().getPath();
        write(tmp.getRoot(), "video/hello.gif", GIF);
        // Chooses a background before the input view is built; the first test asserts that the
        // keyboard view has one.
        AppConfig.applyBackground(RuntimeEnvironment.getApplication(), 2);
        // The system's part: the service starts, and an editor of another app attaches to it.
        ime = Robolectric.setupService(SimpleIME.class);
        // onCreateInputView builds the keyboard view and setInputView installs it, so keyboard and
        // keyboardView are set before any tap.
        ime.setInputView(ime.onCreateInputView());
        editor = new EditText(Robolectric.setupActivity(Activity.class));
        EditorInfo info = new EditorInfo();
        // The GIF and contacts tests expect this package name as the target of the Intents they
        // catch.
        info.packageName = "com.whatsapp";
        InputConnection connection = editor.onCreateInputConnection(info);
        // doStartInput is not public, so it is called by reflection with the editor's connection
        // and info; after this, text committed from onKey reaches the EditText.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput", ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
    }

    /** A tap on the key with this code, as the KeyboardView reports it to its listener. */
    void tap(int code) {
        // Scans keys in layout order and stops at the first one whose primary code matches; a code
        // that is on no key fails the test, with that code as the message.
        for (Keyboard.Key key : ime.keyboard.getKeys()) {
            if (key.codes[0] == code) {
                // Passes the key's whole code array, as KeyboardView does when it reports a press.
                ime.onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void lettersTypeIntoTheEditorPlainOrInAFancyFont() {
        assertNotNull(ime.keyboardView.getBackground());
        // Integer division: a 1920-pixel-high screen gives a 640-pixel keyboard.
        assertEquals(ime.getResources().getDisplayMetrics().heightPixels / 3, ime.keyboard.getHeight());
        tap('h');
        tap('i');
        // -10 steps the font selection, so the following 'a' is typed through a font map rather
        // than plain.
        tap(-10);
        tap('a');
        for (int i = 0; i < FontAlphabets.alphabets.size(); i++) {
            tap(-10);
        }
        tap('b');
        // -5 is Keyboard.KEYCODE_DELETE, so the 'b' is removed and the editor ends with "hi" plus
        // the mapped 'a'.
        tap(-5);
        assertEquals("hi\u24d0", editor.getText().toString());
    }

    @Test
    public void theGifKeyShowsTheGifsAndATapSendsOneToTheTypingApp() {
        // -11 is the GIF key; the grid lives in the service window and lists the single file that
        // setUp wrote.
        tap(-11);
        GridView grid = (GridView) ime.getWindow().findViewById(R.id.gifGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        // The click listener sits on the inner lybg view, so the test clicks that view rather than
        // the row.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lybg).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/gif", sent.getType());
        // The send goes to the package from the EditorInfo, carrying a file Uri of the GIF as its
        // stream.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(new File(tmp.getRoot(), "video/hello.gif")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theContactsKeyOpensTheListForTheTypingApp() {
        // -12 is the contacts key; the list activity receives the typing app's package and the
        // current keyboard height as extras.
        tap(-12);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.whatsapp", open.getStringExtra("pkgName"));
        assertEquals(ime.keyboard.getHeight(), open.getIntExtra("kbdHeight", 0));
    }

    @Test
    public void fontsMapLettersAndOnlyTheFirstTwoMapDigits() {
        FontAlphabets fonts = new FontAlphabets();
        // loadAlphabet replaces the shared static charMap, so each lookup reads the alphabet
        // loaded just before it; 'a' and 'A' map to the same entry.
        fonts.loadAlphabet(1);
        assertEquals("\uff41", FontAlphabets.charMap.get((int) 'a'));
        assertEquals("\uff41", FontAlphabets.charMap.get((int) 'A'));
        assertEquals("\uff10", FontAlphabets.charMap.get((int) '0'));
        fonts.loadAlphabet(2);
        assertEquals("\u03b1", FontAlphabets.charMap.get((int) 'a'));
        // Alphabet 2 has letter entries but no digit entries.
        assertNull(FontAlphabets.charMap.get((int) '0'));
    }

    @Test
    public void fixedHeightKeyboardSplitsItsHeightIntoRowsAndFindsKeys() {
        // Height 400 split over the four qwerty rows gives 100-pixel keys, so y / 100 is each
        // key's row index.
        FixedHeightKeyboard four = new FixedHeightKeyboard(ime, R.xml.qwerty, 400, 0);
        int[] rows = new int[4];
        for (Keyboard.Key key : four.getKeys()) {
            assertEquals(100, key.height);
            rows[key.y / 100]++;
        }
        // Key counts per row of the qwerty layout, 32 keys in all.
        assertArrayEquals(new int[]{10, 9, 8, 5}, rows);
        Keyboard.Key w = four.getKeys().get(1);
        // A point just inside key 1 returns only index 1; a point off the keyboard returns an
        // empty array.
        assertArrayEquals(new int[]{1}, four.getNearestKeys(w.x + 1, w.y + 1));
        assertEquals(0, four.getNearestKeys(-5, -5).length);

        // keyboardLayout is static and shared between tests, so it is set back to 0 at the end;
        // with 21, the last argument 0 gives 80-pixel keys and 1 gives the plain 100.
        AppConfig.keyboardLayout = 21;
        assertEquals(80, new FixedHeightKeyboard(ime, R.xml.qwerty, 400, 0).getKeys().get(0).height);
        assertEquals(100, new FixedHeightKeyboard(ime, R.xml.qwerty, 400, 1).getKeys().get(0).height);
        AppConfig.keyboardLayout = 0;
    }

    @Test
    public void everyThemePositionTheReceiverReachesHasAColour() {
        // Both colour tables must hold 16 entries, one for each theme position.
        assertEquals(16, SimpleIME.textColors.length);
        assertEquals(16, AppConfig.swipeColors.length);
    }
}
