/*
 * An activity that lists the device's phone contacts in a window pinned to the top and sized to
 * leave room for the soft keyboard. It passes the search text to the adapter's filter and shares a
 * chosen contact's text with the app that opened it. onCreate reads the target package and
 * keyboard height extras, then sizes the list. It either starts the background loader, if the
 * AppConfig flag is set, or asks first through a dialog. The loader reads phone rows off the UI
 * thread and skips duplicates; the rows are then sorted by name on the UI thread and shown. The
 * static instance field and AppConfig.contactListOpen are set on create and cleared on every exit
 * path.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calverio.classickeybord.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ContactAdapter;
import unnamed.ContactModel;

public class ContactListActivity extends Activity {
    /**
     * Set in onCreate, and reset to null in onBackPressed and in shareContact's direct-share path.
     */
    public static ContactListActivity instance = null;
    List<ContactModel> contactList;
    ListView listView;
    ContactAdapter adapter;
    EditText searchText;
    int screenWidth;
    int screenHeight;
    RelativeLayout listLayout;
    RelativeLayout searchLayout;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The value "none" makes shareContact refuse with a toast.
     */
    String targetPackage = "none";
    int keyboardHeight = 0;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View view) {
            ContactListActivity.this.onBackPressed();
        }
    }

    class SearchTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        SearchTextWatcher() {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            try {
                // The adapter stays null until loading finishes, so typing earlier throws, and the
                // exception is swallowed.
                ContactListActivity.this.adapter.getFilter().filter(charSequence.toString());
            } catch (Exception e) {
            }
        }
    }

    public class NameComparator implements Comparator {
        public int compare(Object obj, Object obj2) {
            return compareNames((ContactModel) obj, (ContactModel) obj2);
        }

        /**
         * Lowercasing makes the order case-insensitive. For example, "alice" sorts before "Bob",
         * whereas a plain compareTo would put "Bob" first because uppercase letters have lower
         * codes.
         */
        public int compareNames(ContactModel contactModel, ContactModel contactModel2) {
            return contactModel.getName().toLowerCase().compareTo(contactModel2.getName().toLowerCase());
        }
    }

    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the UI
     * thread. The dialog therefore opens before the query and closes only after the results are
     * attached.
     */
    class ContactLoader extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        private ContactLoader() {
        }

        protected String doInBackground(String... strings) {
            return loadContacts(strings);
        }

        protected void onPostExecute(String result) {
            showContacts(result);
        }

        protected void onProgressUpdate(Void... voidArr) {
            handleProgress(voidArr);
        }

        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(ContactListActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            this.progressDialog.setMessage("Please Wait");
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        protected void handleProgress(Void... voidArr) {
        }

        /**
         * The phone table has one row per number, so a contact with two numbers yields two
         * entries. Any exception, such as a null cursor or a null name or number, clears the whole
         * list so nothing partial is shown. The cursor is closed in all cases.
         */
        protected String loadContacts(String... strings) {
            Cursor cursor = null;
            try {
                cursor = ContactListActivity.this.getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String rawNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    // strip brackets, dashes and spaces from the number
                    String number = rawNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "")
                            .replaceAll("\\ ", "");
                    // A number such as "(555) 123-4567" becomes "5551234567" before it is stored.
                    ContactModel contact = new ContactModel(name.trim(), number.trim(), type);
                    // skip contacts already in the list
                    boolean exists = false;
                    // The duplicate check is a linear scan of the list for each row. Because it
                    // compares cleaned numbers, "(555) 123" and "555-123" under the same name
                    // count as one entry.
                    Iterator<ContactModel> iterator = ContactListActivity.this.contactList.iterator();
                    while (iterator.hasNext()) {
                        ContactModel existing = iterator.next();
                        if (existing.getName().equals(contact.getName()) && existing.getNumber().equals(contact.getNumber())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        ContactListActivity.this.contactList.add(contact);
                    }
                }
            } catch (Exception e) {
                ContactListActivity.this.contactList.clear();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return "Executed";
        }

        protected void showContacts(String result) {
            this.progressDialog.dismiss();
            try {
                // An empty list, whether from no contacts or from a failed load, shows the toast
                // instead of an adapter.
                if (ContactListActivity.this.contactList.size() >= 1) {
                    Collections.sort(ContactListActivity.this.contactList, new NameComparator());
                    // The adapter is created here, which is what lets the search watcher start
                    // filtering.
                    ContactListActivity.this.adapter = new ContactAdapter(ContactListActivity.this.getApplicationContext(),
                            ContactListActivity.this.contactList);
                    ContactListActivity.this.listView.setAdapter(ContactListActivity.this.adapter);
                } else {
                    Toast.makeText(ContactListActivity.this.getApplicationContext(),
                            "Sorry! Your contacts not Found. or Permission not Granted!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_contact_list);
        instance = this;
        try {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
        // The flag stays true while the list is showing and is reset by onBackPressed and by
        // direct sharing.
        AppConfig.contactListOpen = true;
        try {
            // If there is no extras bundle this throws and is ignored, which leaves "none" and 0.
            // Extras without a package name also give "none".
            this.targetPackage = getIntent().getExtras().getString("pkgName", "none");
            this.keyboardHeight = getIntent().getExtras().getInt("kbdHeight", 0);
        } catch (Exception e2) {
        }
        this.preferences = getSharedPreferences(AppConfig.PREF_NAME, MODE_WORLD_READABLE);
        this.editor = this.preferences.edit();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        ((ImageButton) findViewById(R.id.imageButton2)).setOnClickListener(new BackClickListener());
        // The soft keyboard stays visible; the window is pinned to the top and uses the full width.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.listLayout = (RelativeLayout) findViewById(R.id.list_view);
        this.searchLayout = (RelativeLayout) findViewById(R.id.search_view);
        // The list must exist before the loader starts, since the loader appends to it from the
        // worker thread.
        this.contactList = new ArrayList();
        this.listView = (ListView) findViewById(R.id.list);
        this.searchText = (EditText) findViewById(R.id.editText1);
        // List height is the screen height minus the keyboard height minus 140dp. For example, at
        // 3x density: 1920 - (700 + 420) = 800 px. The list sits below the search bar.
        this.listLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight - (keyboardHeight + AppConfig.dpToPx(getApplicationContext(), 140.0f))));
        ((RelativeLayout.LayoutParams) this.listLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, this.searchLayout.getId());
        // The watcher is attached before any contacts load, which is why it has to tolerate a null
        // adapter.
        this.searchText.addTextChangedListener(new SearchTextWatcher());
        // This flag is a static AppConfig field that the dialog's ALLOW button sets, so once set,
        // later openings load contacts without asking again.
        if (AppConfig.contactPermissionGranted) {
            ContactLoader loader = new ContactLoader();
            // executeOnExecutor with the thread pool runs the loader in parallel with other tasks.
            // Either branch returns so that the permission dialog is skipped.
            if (AppConfig.isNewApi) {
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "run");
                return;
            } else {
                loader.execute("run");
                return;
            }
        }
        askContactPermission();
    }

    private void askContactPermission() {
        // ALLOW sets the flag and starts the loader the same way onCreate does. DENY closes the
        // activity through onBackPressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Notification");
        builder.setMessage("Allow " + getResources().getString(R.string.app_name) + " to access your contact list?\n\nWe do not use this for our personal Use.");
        builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                AppConfig.contactPermissionGranted = true;
                ContactListActivity.this.editor.putBoolean("isContactReadPermission", false);
                ContactListActivity.this.editor.commit();
                dialogInterface.dismiss();
                ContactLoader loader = new ContactLoader();
                if (AppConfig.isNewApi) {
                    loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "run");
                } else {
                    loader.execute("run");
                }
            }
        });
        builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ContactListActivity.this.onBackPressed();
            }
        });
        builder.create().show();
    }

    /**
     * Clears the shared state and hides the soft keyboard using the search field's window token.
     * onStop also calls this, so moving the activity to the background closes it.
     */
    public void onBackPressed() {
        AppConfig.contactListOpen = false;
        instance = null;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchText.getWindowToken(), 0);
        finish();
    }

    protected void onStop() {
        onBackPressed();
        super.onStop();
    }

    public void shareContact(String text) {
        // Sharing has three outcomes: refusal when no package was passed, a direct send to a
        // listed package, or a system chooser.
        if (this.targetPackage.equals("none")) {
            Toast.makeText(getApplicationContext(), "Sorry! You can't share this contact", Toast.LENGTH_LONG).show();
            return;
        }
        // For a listed package, the activity first closes and clears its state. It then sends the
        // text straight to that package; NEW_TASK together with CLEAR_TASK replaces any existing
        // task of the target activity.
        if (AppConfig.directSharePackages.contains(this.targetPackage) || AppConfig.otherDirectSharePackages.contains(this.targetPackage)) {
            AppConfig.contactListOpen = false;
            instance = null;
            finish();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage(this.targetPackage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        // Any other package gets a chooser, and this activity stays open.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(Intent.createChooser(intent, "Share Contact"));
    }
}
