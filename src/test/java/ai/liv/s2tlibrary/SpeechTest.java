/*
 * Robolectric tests of the speech-to-text activity Speech2TextIntent working with S2TService. Each
 * test starts StandInServer in a temporary folder, stores its URL as the base URL preference and
 * feeds a synthetic microphone through ShadowAudioRecord. The tests then check the stored user and
 * language preferences, the status text and the result intent. The activity reaches the service
 * through the binder registered for bindService in setUp, and service.bind() runs the service side
 * of the binding.
 */
package ai.liv.s2tlibrary;

import static com.calverio.classickeybord.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.Recognizer;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Root folder passed to StandInServer.start; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    Application app;
    ServiceController<S2TService> service;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.getRoot());
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh process: drop the recogniser the last one built.
        ReflectionHelpers.setStaticField(Recognizer.class, "instance", null);
        // Stored before the service is created, so its requests go under the server's speech/
        // path.
        PreferenceHelper.putString(app, "s2t_pref_base_url", server.url() + "speech/");
        service = Robolectric.buildService(S2TService.class).create();
        // The device's part: binding hands the activity the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, S2TService.class),
                service.get().new LocalBinder());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the microphone source so a later test does not read this test's tone.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone: speechMs of a loud tone, then silence; each read takes delayMs. */
    static void microphone(final int speechMs, final long delayMs) {
        // Replaces what AudioRecord reads. The field read counts samples across calls, so the tone
        // ends after speechMs*16 samples however the buffers are sized.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int read;

            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // An interrupted sleep reports zero samples read instead of throwing.
                    return 0;
                }
                for (int i = 0; i < size; i++, read++) {
                    // Sixteen samples per millisecond: speechMs 1000 gives 16000 samples
                    // alternating between +8000 and -8000, then zeros on every later read.
                    buf[offset + i] = read < speechMs * 16 ? (short) (i % 2 == 0 ? 8000 : -8000) : 0;
                }
                return size;
            }
        });
    }

    Activity start(Intent intent) {
        // setup drives the activity through create, start and resume, so its start-up work has run
        // before this returns.
        return Robolectric.buildActivity(Speech2TextIntent.class, intent).setup().get();
    }

    String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.s2t_statustext)).getText().toString();
    }

    @Test
    public void firstStartRegistersRecordsAndReturnsTheTranscription() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // One second of tone with no read delay lets silence follow quickly, so the recording ends
        // by itself.
        microphone(1000, 0);
        Activity activity = start(new Intent(app, Speech2TextIntent.class)
                .putExtra("language", "DE").putExtra("audio_format", "pcm").putExtra("intent", true));
        until(() -> true);
        // The service's side of the binding runs here, after the activity has started.
        service.bind();
        until(activity::isFinishing);

        // No user ID was stored, so a first registration took place and saved ID 1.
        assertEquals(1, PreferenceHelper.getInt(app, "s2t_pref_app_user_ID", -1));
        assertEquals("DE", PreferenceHelper.getString(app, "s2t_pref_language", null));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first result line is compared exactly, including the burst count and the 1.7 s
        // duration.
        assertEquals("1 spoken bursts in 1.7 s", result.getStringArrayExtra("resultList")[0]);
        Bundle intentData = result.getBundleExtra("intent");
        assertEquals("DE", intentData.getString("language"));
        assertEquals("pcm", intentData.getString("format"));
        assertEquals("1", intentData.getString("user_id"));
    }

    @Test
    public void aRegisteredUserIsNotRegisteredAgainAndDefaultsApply() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A stored ID of 7 must come through the run unchanged.
        PreferenceHelper.putInt(app, "s2t_pref_app_user_ID", 7);
        // A minute of tone at 20 ms per read keeps the speaker talking far longer than the test
        // waits.
        microphone(60000, 20);
        service.bind();
        Activity activity = start(new Intent(app, Speech2TextIntent.class));
        until(() -> "Listening...".equals(status(activity)));
        // A tap on the button ends the recording before the speaker stops.
        activity.findViewById(R.id.s2t_recordbutton).performClick();
        until(activity::isFinishing);

        assertEquals(7, PreferenceHelper.getInt(app, "s2t_pref_app_user_ID", -1));
        // With no language or audio_format extras, the activity stores EN and opus.
        assertEquals("EN", PreferenceHelper.getString(app, "s2t_pref_language", null));
        assertEquals("opus", PreferenceHelper.getString(app, "s2t_pref_format", null));
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringArrayExtra("resultList")[0].startsWith("1 spoken bursts"));
        // Without the "intent" extra, the result carries no request bundle.
        assertNull(result.getBundleExtra("intent"));
    }

    @Test
    public void refusedPermissionOrRegistrationShowsTheConnectionError() {
        // The permission is not granted, so starting the activity requests RECORD_AUDIO.
        Activity refused = start(new Intent(app, Speech2TextIntent.class));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a denial answers the activity's permission request.
        refused.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(status(refused).startsWith("Please Check Your internet connection"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // -1 marks an unregistered user, so the activity registers again, this time against a path
        // that yields no registration.
        PreferenceHelper.putInt(app, "s2t_pref_app_user_ID", -1);
        PreferenceHelper.putString(app, "s2t_pref_base_url", server.url() + "nowhere/");
        Activity activity = start(new Intent(app, Speech2TextIntent.class));
        service.bind();
        until(() -> status(activity).startsWith("Please Check Your internet connection"));
        // The failed registration leaves the ID at -1 and the activity stays open.
        assertEquals(-1, PreferenceHelper.getInt(app, "s2t_pref_app_user_ID", 0));
        assertFalse(activity.isFinishing());
    }
}
