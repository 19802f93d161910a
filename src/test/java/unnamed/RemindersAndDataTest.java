/*
 * Tests the reminder alarms, the two small databases, the object codec and the web client against
 * Robolectric shadows. assertReminder reads the next alarm held by the shadow AlarmManager. It
 * checks that the alarm wakes the device, fires within a second of the expected time, repeats at
 * the given interval and targets ReminderReceiver. The reminder test follows one alarm through to
 * its notification, then checks that a boot broadcast arms a half-hourly alarm again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.calverio.classickeybord.mykeyboard.myphotokeyboard.BootReceiver;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.ReminderReceiver;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RemindersAndDataTest {
    Application app = RuntimeEnvironment.getApplication();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Calendar.set with minute precision keeps the current seconds and milliseconds, so two
     * calendars built a moment apart differ by under a second.
     */
    void assertReminder(long at, long interval) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(at - alarm.getTriggerAtMs()) < 1000);
        assertEquals(interval, alarm.getIntervalMs());
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theReminderIsArmedPostedAndArmedAgainAfterBoot() throws Exception {
        // Calendar months count from 0, and the expected time below is built in the same way.
        ReminderScheduler.scheduleDailyReminder(app, 2027, 0, 5, 9, 30);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis());
        at.set(2027, 0, 5, 9, 30);
        assertReminder(at.getTimeInMillis(), AlarmManager.INTERVAL_DAY);
        // The half-hourly reminder becomes the next alarm, set exactly at the given millisecond.
        ReminderScheduler.scheduleHalfHourlyReminder(app, 123456789L);
        assertReminder(123456789L, AlarmManager.INTERVAL_HALF_HOUR);

        // Firing the alarm's PendingIntent reaches ReminderReceiver once the main looper runs; the
        // receiver posts a notification whose tap opens the start screen.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = ReminderScheduler.getNotificationManager(app);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(StartActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        ComponentName boot = new ComponentName(app, BootReceiver.class);
        // The boot receiver is enabled explicitly, so the boot broadcast below reaches it.
        ReminderScheduler.enableBootReceiver(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        // Cancelling the pending alarm means the alarm found after boot must be a new one.
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm again = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, again.getIntervalMs());
        // After boot, the half-hourly reminder is set at least half an hour from the moment of the
        // broadcast.
        assertTrue(again.getTriggerAtMs() >= before + AlarmManager.INTERVAL_HALF_HOUR);
    }

    @Test
    public void bothDatabasesKeepOnlyTheLastSavedText() {
        AdsDatabase ads = new AdsDatabase(app);
        // An empty database gives an empty list, not null; each save replaces the earlier text, so
        // one entry remains.
        assertEquals(new ArrayList<String>(), ads.getAds());
        ads.saveAds("first");
        ads.saveAds("second");
        assertEquals(Arrays.asList("second"), ads.getAds());

        DefaultConfigDatabase config = new DefaultConfigDatabase(app);
        config.saveDefaultConfig("{\"a\":1}");
        config.saveDefaultConfig("{\"a\":2}");
        assertEquals(Arrays.asList("{\"a\":2}"), config.getDefaultConfig());
    }

    static class Holder implements Serializable {
        /**
         * Object is not serializable, so writing a Holder fails inside the stream.
         */
        Object notSerializable = new Object();
    }

    @Test
    public void theCodecRoundTripsInLettersAndReportsWhatItCannotDo() throws IOException {
        String letters = ObjectHexCodec.serialize(new ArrayList<String>(Arrays.asList("x", "y")));
        // The encoded form uses only the sixteen letters a to p, and decoding it gives back an
        // equal list.
        assertTrue(letters.matches("[a-p]+"));
        assertEquals(Arrays.asList("x", "y"), ObjectHexCodec.deserialize(letters));
        // null encodes to the empty string, and the empty string decodes to null.
        assertEquals("", ObjectHexCodec.serialize(null));
        assertNull(ObjectHexCodec.deserialize(""));
        try {
            ObjectHexCodec.serialize(new Holder());
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Serialization error: "));
            assertTrue(e.getCause() instanceof NotSerializableException);
        }
        try {
            // Letters that don't form a serialized stream fail with a prefixed IOException.
            ObjectHexCodec.deserialize("abcdefgh");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Deserialization error: "));
        }
    }

    @Test
    public void theWebClientKeepsALinkInItsView() {
        WebView view = new WebView(app);
        // Returns true after loading the link into the same WebView, so the link opens there
        // rather than being handed to another app.
        assertTrue(new UrlLoadingWebClient(app).shouldOverrideUrlLoading(view, "http://policy-site.example/terms"));
        assertEquals("http://policy-site.example/terms", shadowOf(view).getLastLoadedUrl());
    }
}
