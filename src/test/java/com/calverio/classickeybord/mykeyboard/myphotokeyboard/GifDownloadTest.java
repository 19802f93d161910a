/*
 * Robolectric tests of GifDownloadActivity. setUp serves three files under GifThumb and points
 * BASE_URL and AppConfig.appFolderPath at temporary folders. It also puts have.gif in the app's
 * video folder beforehand, so the list shows only the two names not yet downloaded. The tests tap
 * grid items, wait on the main looper for downloads to finish or fail, and check the overlay,
 * per-item flags, toasts and written files.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import static com.calverio.classickeybord.Host.GIF;
import static com.calverio.classickeybord.Host.until;
import static com.calverio.classickeybord.Host.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calverio.classickeybord.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;
import unnamed.AppConfig;
import unnamed.UrlConstants;

@RunWith(RobolectricTestRunner.class)
public class GifDownloadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    File content;

    @Before
    public void setUp() throws Exception {
        content = tmp.newFolder("content");
        write(content, "GifThumb/have.gif", GIF);
        write(content, "GifThumb/new1.gif", GIF);
        write(content, "GifThumb/new2.gif", new byte[]{1, 2, 3});
        server = StandInServer.start(content);
        UrlConstants.BASE_URL = server.url() + "content/";
        AppConfig.appFolderPath = tmp.newFolder("app").getPath();
        // Already present locally, so the list leaves have.gif out and two items remain.
        write(new File(AppConfig.appFolderPath), "video/have.gif", GIF);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    GifDownloadActivity open() {
        GifDownloadActivity activity = Robolectric.setupActivity(GifDownloadActivity.class);
        // The list is fetched in the background; tvLoading is hidden once it has been shown.
        until(() -> activity.findViewById(R.id.tvLoading).getVisibility() == View.GONE);
        return activity;
    }

    void tap(GifDownloadActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // Builds the item view from the adapter, so the click carries the view the grid itself
        // would pass.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void newGifsDownloadOneAtATimeIntoTheVideoFolder() throws Exception {
        GifDownloadActivity activity = open();
        assertEquals(2, activity.items.size());
        assertEquals("new1.gif", activity.items.get(0).name);

        tap(activity, 0);
        // The overlay covers the screen while a download runs.
        assertEquals(View.VISIBLE, activity.downloadingLayout.getVisibility());
        tap(activity, 1);
        // Only one download runs at a time; a second tap is refused with a toast.
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // Back is ignored while a download is in progress.
        assertFalse(activity.isFinishing());

        until(() -> activity.items.get(0).downloaded);
        assertEquals(View.GONE, activity.downloadingLayout.getVisibility());
        // The file lands in the app folder's video directory with the served bytes unchanged.
        assertArrayEquals(GIF, Files.readAllBytes(new File(AppConfig.appFolderPath, "video/new1.gif").toPath()));
        tap(activity, 0);
        // Tapping an item that is already downloaded tells the user to use it from the keyboard,
        // instead of downloading it again.
        assertEquals("use gif from your keyboard", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadLiftsTheOverlayAndCanBeTriedAgain() throws Exception {
        GifDownloadActivity activity = open();
        // Removed from the server after the list was loaded, so the download of new2 fails.
        new File(content, "GifThumb/new2.gif").delete();
        tap(activity, 1);
        until(() -> activity.downloadingLayout.getVisibility() == View.GONE);
        assertFalse(activity.items.get(1).loading);
        // Status 2 marks the failed item; loading is cleared and no partial file is left.
        assertEquals(2, activity.items.get(1).status);
        assertFalse(new File(AppConfig.appFolderPath, "video/new2.gif").exists());

        write(content, "GifThumb/new2.gif", new byte[]{1, 2, 3});
        tap(activity, 1);
        // Once the file is back, the same item downloads on a retry.
        until(() -> activity.items.get(1).downloaded);
    }

    @Test
    public void offlineAndAFailedListSaySo() {
        // A path with no list makes the list fetch fail.
        UrlConstants.BASE_URL = server.url() + "missing/";
        GifDownloadActivity failed = Robolectric.setupActivity(GifDownloadActivity.class);
        TextView loading = (TextView) failed.findViewById(R.id.tvLoading);
        until(() -> "Sorry!Internet Connection failed.".equals(loading.getText().toString()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a tap is answered by the offline toast before any download
        // starts.
        failed.onItemClick(null, null, 0, 0);
        assertEquals("Please Connect to Interner!", ShadowToast.getTextOfLatestToast());
    }
}
