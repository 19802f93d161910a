/*
 * Schedules a repeating inexact wake-up alarm that broadcasts to ReminderReceiver, either daily
 * from a given date and time or every half hour from a given instant, and enables BootReceiver.
 * Both schedulers build the same PendingIntent with request code 100, so scheduling again replaces
 * the earlier alarm rather than adding one. The latest intent and AlarmManager are kept in static
 * fields.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calverio.classickeybord.mykeyboard.myphotokeyboard.BootReceiver;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.ReminderReceiver;

import java.util.Calendar;
import java.util.TimeZone;

public class ReminderScheduler {

    /**
     * Public and shared by both schedulers; changing it between calls yields a second, separate
     * alarm instead of replacing the first.
     */
    public static int requestCode = 100;

    private static PendingIntent reminderIntent;
    private static AlarmManager alarmManager;


    public static void scheduleDailyReminder(Context context, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int timeOfMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months count from 0, so monthOfYear 0 is January; seconds and milliseconds keep
        // the current time's values since only year through minute are set.
        calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, timeOfMinute);

        // The logged month is also zero-based, so a March date logs as 2.
        String displayDate = calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR) + "- at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        Log.w("msg", "scheduleRepeatingRTCN " + displayDate);

        Log.w("msg", "calendar.getTimeInMillis()  " + calendar.getTimeInMillis());
        // Subsequent reminders will be triggered when this time + INTERVAL_DAY has elapsed
        // Create pending intent
        Intent alarmIntent = new Intent(context, ReminderReceiver.class);
        reminderIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Schedule the intent
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system batch the first and later firings, so they may arrive
        // later than the set time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminderIntent);
    }


    public static void scheduleHalfHourlyReminder(Context context, long startTimeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Uses the instant as given; unlike the daily variant, no calendar fields are set from
        // arguments.
        calendar.setTimeInMillis(startTimeMillis);

        String displayDate = calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR) + "- at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        Log.w("msg", "scheduleRepeatingRTCN " + displayDate);

        Log.w("msg", "calendar.getTimeInMillis()  " + calendar.getTimeInMillis());
        // Subsequent reminders will be triggered when this time + INTERVAL_HALF_HOUR has elapsed
        // Create pending intent
        Intent alarmIntent = new Intent(context, ReminderReceiver.class);
        reminderIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Schedule the intent
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, reminderIntent);
    }


    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the running app alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
