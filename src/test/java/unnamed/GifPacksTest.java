/*
 * Runs the GIF pack screens against a local HTTP server that serves the content folder, with
 * BASE_URL pointed at it and storagePath at a temporary folder. setUp places the packs cats and
 * dogs under i_gif on the server, each with a png thumbnail, and cats with one GIF. It also stores
 * an already-downloaded dogs pack under gif_data. page waits until the activity holds both pager
 * fragments and returns the one of the requested type. The tests cover tab and pager sync,
 * download and extraction, failed downloads, listing when storage can't be created, opening and
 * sharing a stored GIF, and ZipExtractor.
 */
package unnamed;

import static com.calverio.classickeybord.Host.GIF;
import static com.calverio.classickeybord.Host.until;
import static com.calverio.classickeybord.Host.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.GifFragmentActivity;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.StartActivity;
import com.example.material_lib.MaterialTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GifPacksTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    File content;

    @Before
    public void setUp() throws Exception {
        content = tmp.newFolder("content");
        // purr.gif has distinct bytes, so the download test can confirm that this exact file came
        // through extraction into storage.
        write(content, "i_gif/cats/cats.png", GIF);
        write(content, "i_gif/cats/purr.gif", new byte[]{7, 7, 7});
        write(content, "i_gif/dogs/dogs.png", GIF);
        server = StandInServer.start(content);
        // Pack URLs are built from this base; for example, the cats thumbnail is BASE_URL +
        // i_gif/cats/cats.png.
        UrlConstants.BASE_URL = server.url() + "content/";
        AppConfig.storagePath = tmp.newFolder("storage").getPath() + "/";
        // An already-downloaded pack: gif_data/dogs with its icon and one GIF, which is what the
        // All GIF tab lists.
        write(new File(AppConfig.storagePath), "gif_data/dogs/dogsicon.png", GIF);
        write(new File(AppConfig.storagePath), "gif_data/dogs/woof.gif", GIF);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T extends Fragment> T page(GifFragmentActivity activity, Class<T> type) {
        // The pager adds its fragments after setup, so the lookup first waits for both pages to
        // exist before searching by type.
        until(() -> activity.getSupportFragmentManager().getFragments() != null
                && activity.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void tabsAndPagerMoveTogetherAndBackFromTheKeyboardOpensStart() {
        // fromKbd marks a start from the keyboard; the back button then opens the start screen.
        GifFragmentActivity activity = Robolectric.buildActivity(GifFragmentActivity.class,
                new Intent().putExtra("fromKbd", true)).setup().get();
        MaterialTabHost tabs = (MaterialTabHost) activity.findViewById(R.id.tabHost);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals("All GIF", ((TextView) tabs.getChildAt(1)).getText().toString());
        // A tab tap moves the pager, and moving the pager selects the matching tab and deselects
        // the other.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());

        // Back starts StartActivity and finishes this activity.
        activity.findViewById(R.id.button1).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOnlinePackDownloadsAndExtractsIntoGifData() throws Exception {
        GifFragmentActivity activity = Robolectric.setupActivity(GifFragmentActivity.class);
        GifDownloadFragment online = page(activity, GifDownloadFragment.class);
        until(() -> online.listView.getAdapter() != null);
        // Only cats is offered online, because dogs is already in storage; the blocked-storage
        // test shows dogs listed when nothing can be read as downloaded.
        assertEquals("cats", online.gifItems.get(0).name);
        for (GifItem2 item : online.gifItems) {
            assertEquals("cats", item.name);
        }
        assertEquals(UrlConstants.BASE_URL + "i_gif/cats/cats.png", online.gifItems.get(0).thumbnailUrl);

        // Called directly with position 0: cats.zip is downloaded into storage, extracted under
        // gif_data and deleted, then a success toast shows and the start screen opens.
        online.onItemClick(online.listView, null, 0, 0);
        until(activity::isFinishing);
        assertEquals("Successfully Download", ShadowToast.getTextOfLatestToast());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(new File(AppConfig.storagePath, "gif_data/cats/purr.gif").toPath()));
        assertFalse(new File(AppConfig.storagePath, "cats.zip").exists());
    }

    @Test
    public void aBrokenMissingOrCutOffPackZipIsDeletedAndSaidSo() throws Exception {
        // bad.zip is not a valid archive, and ghost is an empty file with no zip of its own; each
        // must end with the error toast and no zip left in storage.
        write(content, "i_gif/bad/bad.zip", new byte[]{1, 2, 3});
        write(content, "i_gif/ghost", new byte[0]);
        GifFragmentActivity activity = Robolectric.setupActivity(GifFragmentActivity.class);
        GifDownloadFragment online = page(activity, GifDownloadFragment.class);
        until(() -> online.listView.getAdapter() != null);
        for (String pack : new String[]{"bad", "ghost", "cats"}) {
            if (pack.equals("cats")) {
                // cats is a valid pack, but the network is cut first, so its download fails too.
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setActiveNetworkInfo(null);
            }
            int position = 0;
            // Positions follow the list order, so each pack is found by name.
            while (!online.gifItems.get(position).name.equals(pack)) {
                position++;
            }
            // Clears earlier toasts so that the wait sees the error from this attempt only.
            ShadowToast.reset();
            online.onItemClick(online.listView, null, position, 0);
            until(() -> "Error on Downloading file...".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(new File(AppConfig.storagePath, pack + ".zip").exists());
        }
        // The progress dialog shown during downloads is still the latest dialog; after the
        // failures the activity stays open.
        assertEquals("Downloading ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnusableGifFolderStillListsThePacks() throws Exception {
        // The parent of storage is a regular file, so the storage folder can't be created; the
        // packs still load, and dogs is listed last.
        AppConfig.storagePath = new File(tmp.newFile("blocked"), "storage").getPath() + "/";
        GifFragmentActivity activity = Robolectric.setupActivity(GifFragmentActivity.class);
        GifDownloadFragment online = page(activity, GifDownloadFragment.class);
        until(() -> online.listView.getAdapter() != null);
        assertEquals("dogs", online.gifItems.get(online.gifItems.size() - 1).name);
    }

    @Test
    public void aDownloadedPackOpensItsGifsAndAGifPreviewsAndShares() {
        GifFragmentActivity activity = Robolectric.setupActivity(GifFragmentActivity.class);
        AllGifFragment all = page(activity, AllGifFragment.class);
        ListView packs = (ListView) all.getView();
        // Only dogs is in storage, so the All GIF list holds one pack; a tap opens the GIF list
        // with the pack folder's path.
        assertEquals(1, packs.getAdapter().getCount());
        packs.performItemClick(null, 0, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        String dogs = new File(AppConfig.storagePath, "gif_data/dogs").getPath();
        assertEquals(dogs, list.getStringExtra("gifcategory"));

        GifListActivity gifs = Robolectric.buildActivity(GifListActivity.class, list).setup().get();
        // The title is the folder name with its first letter in upper case, so dogs becomes Dogs.
        assertEquals("Dogs", ((TextView) gifs.findViewById(R.id.textView1)).getText().toString());
        GridView grid = (GridView) gifs.findViewById(R.id.gridView1);
        assertEquals(1, grid.getAdapter().getCount());
        // The click listener is on the inner view; it opens the preview with the GIF's full path.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lybg).performClick();
        Intent preview = shadowOf(gifs).getNextStartedActivity();
        assertEquals(dogs + "/woof.gif", preview.getStringExtra("gifurl"));

        GifPreviewActivity shown = Robolectric.buildActivity(GifPreviewActivity.class, preview).setup().get();
        // Share sends the GIF as a file Uri with type image/gif.
        shown.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/gif", share.getType());
        assertEquals(Uri.fromFile(new File(dogs, "woof.gif")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void zipExtractionWritesContentsAndRefusesEntriesOutsideTheFolder() throws IOException {
        File zip = new File(tmp.getRoot(), "pack.zip");
        // One file entry and one directory entry, so extraction of both kinds is checked.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pack/a.gif"));
            out.write(GIF);
            out.putNextEntry(new ZipEntry("pack/sub/"));
        }
        File dir = tmp.newFolder("out");
        new ZipExtractor(zip.getPath(), dir.getPath()).extract();
        assertArrayEquals(GIF, Files.readAllBytes(new File(dir, "pack/a.gif").toPath()));
        assertTrue(new File(dir, "pack/sub").isDirectory());

        // The zip is rewritten with an entry whose name climbs above the target folder; extract
        // must throw IOException and write nothing outside it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../escaped.gif"));
            out.write(GIF);
        }
        try {
            new ZipExtractor(zip.getPath(), dir.getPath()).extract();
            fail();
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "escaped.gif").exists());
        }
    }
}
