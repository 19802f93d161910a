/*
 * Robolectric tests of the online theme screens and the timed theme change. setUp writes three
 * preview files under themes/<PACK>, starts StandInServer on that folder, points
 * UrlConstants.BASE_URL at it and resets AppConfig's static lock and online flags, which would
 * otherwise carry over between tests. The tests drive OnlineViewPagerActivity,
 * AddAppDialogActivity and OnlineSubThemeActivity. They also fire MyNewNotifReceiver directly and
 * read back the shared preferences and AppConfig fields it writes.
 */
package com.calverio.classickeybord;

import static com.calverio.classickeybord.Host.GIF;
import static com.calverio.classickeybord.Host.until;
import static com.calverio.classickeybord.Host.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.calverio.classickeybord.mykeyboard.myphotokeyboard.SimpleIME;
import com.calverio.classickeybord.online.OnlineSubThemeActivity;
import com.calverio.classickeybord.onlineViewPager.OnlineViewPagerActivity;
import com.calverio.classickeybord.receivers.AddAppDialogActivity;
import com.calverio.classickeybord.receivers.MyNewNotifReceiver;
import com.calverio.classickeybord.receivers.MyThemeChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;
import unnamed.AppConfig;
import unnamed.UrlConstants;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * Also the tag of the JSON list ThemeFetcher reads, because fetchThemes uses the pack name
     * both as a folder part and as the tag.
     */
    static final String PACK = "com.calverio.classickeybord.kitty";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        File content = tmp.newFolder("content");
        for (int i = 0; i < 3; i++) {
            write(content, "themes/" + PACK + "/theme" + i + ".png", GIF);
        }
        server = StandInServer.start(content);
        // BASE_URL is a mutable static, so every fetch in these tests, including ThemeFetcher's
        // themes/<PACK> list, goes to this server.
        UrlConstants.BASE_URL = server.url() + "content/";
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the app writes; the tests seed it and read it directly.
        prefs = app.getSharedPreferences(AppConfig.PREF_NAME, 0);
        AppConfig.isKeysLocked = AppConfig.isBackgroundLocked = AppConfig.isOnlineTheme = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPackPreviewPagesItsThemesBackAndForthAndLinksToTheStore() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the activity treat the device as offline; the real value is
        // put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(OnlineViewPagerActivity.class, new Intent().putExtra("packName", PACK)).setup();
        assertEquals("Please Connect to Internet!!!!", ShadowToast.getTextOfLatestToast());
        // When offline, the loading dialog exists but is not left showing.
        assertFalse(OnlineViewPagerActivity.loadingDialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);

        OnlineViewPagerActivity activity = Robolectric.buildActivity(OnlineViewPagerActivity.class,
                new Intent().putExtra("packName", PACK).putExtra("themeName", "Kitty")).setup().get();
        assertEquals("Kitty", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        assertEquals(OnlineViewPagerActivity.loadingDialog, ShadowDialog.getLatestDialog());
        // The pager appears once the list is fetched, and the dialog closes when the first preview
        // page loads or fails.
        until(() -> OnlineViewPagerActivity.pager != null && !OnlineViewPagerActivity.loadingDialog.isShowing());
        assertEquals(3, OnlineViewPagerActivity.pager.getAdapter().getCount());

        // Three seconds on the main looper's clock let one automatic page step run, moving page 0
        // to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, OnlineViewPagerActivity.pager.getCurrentItem());
        OnlineViewPagerActivity.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // From the last page, 2, the next step goes back to 1 instead of wrapping to 0, so paging
        // runs back and forth.
        assertEquals(1, OnlineViewPagerActivity.pager.getCurrentItem());

        activity.findViewById(R.id.button2).performClick();
        // The store button opens the Play store details page for the pack's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + PACK,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInstalledPackIsAppliedFromTheDialog() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        info.applicationInfo.nonLocalizedLabel = "Kitty";
        // Registers the pack as installed with the label Kitty, which the dialog text starts with.
        shadowOf(app.getPackageManager()).installPackage(info);

        AddAppDialogActivity dialog = Robolectric.buildActivity(AddAppDialogActivity.class,
                new Intent().putExtra("packName", PACK)).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.textView1)).getText().toString().startsWith("Kitty Theme"));
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        // The positive button opens the pack's theme grid.
        assertEquals(OnlineSubThemeActivity.class.getName(), next.getComponent().getClassName());

        OnlineSubThemeActivity themes = Robolectric.buildActivity(OnlineSubThemeActivity.class, next).setup().get();
        GridView grid = (GridView) themes.findViewById(R.id.gridView1);
        // The grid fills from the server's three previews after a background fetch.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        prefs.edit().putBoolean("staticTheme", true).commit();
        // staticTheme is true before the tap, yet choosing online theme 1 still turns on
        // isOnlineTheme and backgroundOnline.
        grid.performItemClick(null, 1, 1);
        until(() -> prefs.getInt("onlineSelectedThemeNo", -1) == 1);
        assertEquals(PACK, prefs.getString("onlineSelectedThemePackageName", null));
        // The text colour for theme 1 of this pack is written together with the selection.
        assertEquals(Color.parseColor("#8C1E15"), prefs.getInt("textColorCode", 0));
        assertTrue(AppConfig.isOnlineTheme);
        assertTrue(prefs.getBoolean("backgroundOnline", false));

        AddAppDialogActivity no = Robolectric.buildActivity(AddAppDialogActivity.class,
                new Intent().putExtra("packName", PACK)).setup().get();
        // The negative button only closes the dialog.
        no.findViewById(R.id.btn_neg).performClick();
        assertTrue(no.isFinishing());
        // Without a packName extra, the dialog closes at once.
        assertTrue(Robolectric.buildActivity(AddAppDialogActivity.class).setup().get().isFinishing());
    }

    /**
     * Calls the receiver as the alarm would, then drains the main looper so posted work finishes
     * before the asserts.
     */
    void alarm() {
        new MyNewNotifReceiver().onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAlarmMovesToTheNextAssetThemeAndWrapsRound() {
        // Starts the asset cycle at theme 0 with staticTheme on.
        prefs.edit().putBoolean("staticTheme", true).putInt("theme_no", 0).commit();
        alarm();
        assertEquals(1, prefs.getInt("theme_no", -1));
        // One step writes the same number, 1, into every part and takes the matching entry from
        // each colour table.
        assertEquals(AppConfig.swipeColors[1], prefs.getInt("swipeColorCode", 0));
        assertEquals(SimpleIME.textColors[1], prefs.getInt("textColorCode", 0));
        assertEquals(1, prefs.getInt("backgroundThemeNo", -1));
        assertEquals(1, prefs.getInt("keysThemeNo", -1));
        assertEquals(1, prefs.getInt("themeThemeNo", -1));

        prefs.edit().putInt("theme_no", 6).commit();
        alarm();
        // A stored 6 steps to 0, so the asset themes wrap after number 6.
        assertEquals(0, prefs.getInt("theme_no", -1));
    }

    @Test
    public void locksKeepTheirPartAndASkipSkipsOneAlarm() {
        prefs.edit().putBoolean("staticTheme", true).putInt("theme_no", 2).commit();
        AppConfig.isKeysLocked = true;
        alarm();
        // Starting at 2, the background still advances to 3. With the keys locked, neither the
        // keys part nor the theme part is written, so both keep the -1 default.
        assertEquals(3, prefs.getInt("backgroundThemeNo", -1));
        assertEquals(-1, prefs.getInt("keysThemeNo", -1));
        assertEquals(-1, prefs.getInt("themeThemeNo", -1));

        AppConfig.skipNextThemeChange = true;
        alarm();
        // A pending skip leaves theme_no at 3 and clears the flag, so exactly one alarm is
        // skipped.
        assertEquals(3, prefs.getInt("theme_no", -1));
        assertFalse(AppConfig.skipNextThemeChange);
        alarm();
        assertEquals(4, prefs.getInt("theme_no", -1));
    }

    @Test
    public void theAlarmStepsThroughAnOnlinePackAndWrapsAtItsCount() {
        // In online mode, the alarm steps onlineSelectedThemeNo within onlineThemeCount instead of
        // theme_no.
        AppConfig.isOnlineTheme = true;
        AppConfig.onlineSelectedPackageName = PACK;
        AppConfig.onlineThemeCount = 3;
        AppConfig.onlineSelectedThemeNo = 1;
        alarm();
        assertEquals(2, prefs.getInt("onlineSelectedThemeNo", -1));
        assertEquals(Color.parseColor("#FFFFFF"), prefs.getInt("textColorCode", 0));
        alarm();
        // From 2 with a count of 3 the number wraps to 0; each step also rewrites the text colour
        // for the new number.
        assertEquals(0, prefs.getInt("onlineSelectedThemeNo", -1));
        assertEquals(Color.parseColor("#E75E82"), prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getBoolean("backgroundOnline", false));
    }

    @Test
    public void colorForThemeGoesByThePackName() {
        MyThemeChangeReceiver receiver = new MyThemeChangeReceiver();
        assertEquals(Color.parseColor("#1F3465"), receiver.colorForTheme(PACK, 5));
        assertEquals(Color.parseColor("#faf5cf"), receiver.colorForTheme("com.calverio.classickeybord.gold", 1));
        // The colour is chosen by the whole package name, so a different package that also ends in
        // kitty gets -1.
        assertEquals(-1, receiver.colorForTheme("com.other.kitty", 0));
    }
}
