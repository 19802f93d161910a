/*
 * Checks the privacy policy screen and the contact list activity under Robolectric. setUp clears
 * the contact permission flag and registers Contacts, a provider under the contacts authority that
 * returns the static rows for any query. open starts the list with a keyboard height and an
 * optional package, allow accepts the latest permission dialog and waits for the adapter, and row
 * reads one item's name and number. The tests check cleaning, duplicate removal, sorting, search,
 * sharing for each kind of target package, and the ways the list closes.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import static com.calverio.classickeybord.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.classickeybord.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndContactsTest {
    /** The device's contacts: display name, raw number, number type. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp fills it, and a
         * test can replace it before opening the list.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns carry the contacts data table names, so the activity's reads by column name
            // find them; the query arguments are ignored, so every query returns every row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1", "data2"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The write methods do nothing, since the list only reads.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // This static flag would otherwise carry over from an earlier test.
        AppConfig.contactPermissionGranted = false;
        // The two carl rows differ only in the punctuation of their numbers, so after cleaning
        // they collapse into one entry; the mixed-case names exercise the sort.
        Contacts.rows = new Object[][]{{"carl", "(555) 123-4567", 2}, {"Bob", "555 000", 1}, {"alice", "+1-555.99", 2},
                {"carl", "555-123-4567", 1}};
        // Registers the provider under the contacts authority so the activity's queries land on
        // it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @Test
    public void privacyPolicyLoadsTheHostedPageOnlineAndTheBundledCopyOffline() {
        AnimalPrivacyPolicyActivity online = Robolectric.setupActivity(AnimalPrivacyPolicyActivity.class);
        // With the default network state, the hosted page is loaded.
        assertEquals("http://policy-site.example/2017/07/privacy-policy.html",
                shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The back view finishes the activity.
        online.findViewById(R.id.fback).performClick();
        assertTrue(online.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the bundled asset page is loaded and a toast
        // asks for a connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        AnimalPrivacyPolicyActivity offline = Robolectric.setupActivity(AnimalPrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    ContactListActivity open(String pkgName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class);
        // The same extras the contacts key sends; without pkgName the activity has no target app.
        intent.putExtra("kbdHeight", 300);
        if (pkgName != null) {
            intent.putExtra("pkgName", pkgName);
        }
        return Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
    }

    ListView allow(ContactListActivity activity) {
        // Accepts the permission dialog shown at start; the list fills later, so until polls until
        // the adapter exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list);
        until(() -> list.getAdapter() != null);
        return list;
    }

    String row(ListView list, int position) {
        // Builds a fresh view for the position and joins its name and number texts with a space.
        android.view.View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.contactName)).getText() + " " + ((TextView) view.findViewById(R.id.contactNumber)).getText();
    }

    @Test
    public void allowedContactsLoadCleanedOnceSortedAndShareToTheTypingApp() {
        ContactListActivity activity = open("com.whatsapp");
        ListView list = allow(activity);
        // Four rows become three because both carl numbers clean to 5551234567 and only one is
        // kept. Sorting ignores case, so alice comes before Bob and carl.
        assertEquals(3, list.getAdapter().getCount());
        // Cleaning drops spaces, dashes and brackets but keeps '+' and '.', so "+1-555.99" becomes
        // "+1555.99".
        assertEquals("alice +1555.99", row(list, 0));
        assertEquals("Bob 555000", row(list, 1));
        assertEquals("carl 5551234567", row(list, 2));

        // A row tap sends the name and number on two lines straight to the target package, then
        // clears the static instance and the open flag.
        list.getAdapter().getView(1, null, list).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Bob\n555000", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(ContactListActivity.instance);
        assertFalse(AppConfig.contactListOpen);
    }

    @Test
    public void searchNarrowsTheListByNameOrNumber() {
        ListView list = allow(open("com.whatsapp"));
        EditText search = (EditText) list.getRootView().findViewById(R.id.editText1);
        // Name search ignores case, so CAR finds carl; the filter applies after setText returns,
        // hence the wait.
        search.setText("CAR");
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("carl 5551234567", row(list, 0));
        // Search also matches the cleaned number, so 000 finds Bob's 555000.
        search.setText("000");
        until(() -> list.getAdapter().getCount() == 1 && row(list, 0).startsWith("Bob"));
    }

    @Test
    public void otherAppsGetTheChooserAndNoAppGetsTheRefusal() {
        // For this package the share is wrapped in a chooser titled Share Contact, with the same
        // text Intent inside.
        ContactListActivity other = open("org.example.notes");
        ListView list = allow(other);
        list.getAdapter().getView(0, null, list).performClick();
        Intent chooser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Contact", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("alice\n+1555.99", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // This second activity has no dialog answered, yet its list still fills after the approval
        // given to the first one in this test.
        ContactListActivity none = open(null);
        list = (ListView) none.findViewById(R.id.list);
        until(() -> ((ListView) none.findViewById(R.id.list)).getAdapter() != null);
        list.getAdapter().getView(0, null, list).performClick();
        // With no target package, a tap only shows the refusal toast, and the activity stays the
        // current instance.
        assertEquals("Sorry! You can't share this contact", ShadowToast.getTextOfLatestToast());
        assertTrue(ContactListActivity.instance == none);
    }

    @Test
    public void denyNoContactsAndLeavingCloseTheList() {
        ContactListActivity denied = open("com.whatsapp");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the permission finishes the activity and clears the static instance.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(denied::isFinishing);
        assertNull(ContactListActivity.instance);

        // With an empty provider, the load after approval finds nothing and shows the not-found
        // toast.
        Contacts.rows = new Object[0][];
        ContactListActivity empty = open("com.whatsapp");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry! Your contacts not Found. or Permission not Granted!", ShadowToast.getTextOfLatestToast());

        // Built with no Intent and then stopped: leaving the screen finishes the list and clears
        // both static markers.
        ContactListActivity left = Robolectric.buildActivity(ContactListActivity.class).setup().stop().get();
        assertTrue(left.isFinishing());
        assertNull(ContactListActivity.instance);
        assertFalse(AppConfig.contactListOpen);
    }
}
