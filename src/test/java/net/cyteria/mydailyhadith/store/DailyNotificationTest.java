/*
 * Follows the daily reminder from the Settings time picker to the scheduled alarm, then to the
 * notification that AlarmReceiver posts. The picker is set to 06:15 and confirmed, and the alarm
 * is checked for that hour and minute and for a one-day repeat. The alarm's saved intent is handed
 * to AlarmReceiver by hand, and the posted text must equal today's translation. BootReceiver must
 * schedule exactly one alarm again, and clicking the reminder preference must leave none.
 */
package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.preference.Preference;

import java.util.Calendar;

import app.hadith.fragment.SettingsFragment;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.receiver.AlarmReceiver;
import net.cyteria.mydailyhadith.receiver.BootReceiver;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The reminder time set in Settings schedules the daily notification of today's hadith. */
@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void reminderTimeSchedulesAlarmThatPostsTodaysHadith() {
        MainActivity main = Screens.start(MainActivity.class);
        SettingsFragment settings = Screens.showTab(main, R.id.action_settings, SettingsFragment.class);
        // Clicking the reminder-time preference opens a TimePickerDialog, which is the latest
        // dialog.
        settings.onPreferenceTreeClick(settings.findPreference(main.getString(R.string.key_preference_reminderTime)));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the alarm is scheduled before it is read.
        ShadowLooper.idleMainLooper();

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        // Only the hour and minute are compared, in the default time zone, so it does not matter
        // whether the trigger falls today or tomorrow.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        // The alarm must repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The pending intent's saved intent must name AlarmReceiver, and calling onReceive
        // directly stands in for the alarm firing.
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmReceiver().onReceive(main, fired);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is read; its text must be the current hadith's
        // translation.
        Notification posted = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(HadithStore.INSTANCE.getCurrentHadith().getTranslation(),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The list is cleared so that the count afterwards is only what BootReceiver scheduled.
        Shadows.shadowOf(alarms).getScheduledAlarms().clear();
        new BootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());

        Preference reminder = settings.findPreference(main.getString(R.string.key_preference_reminder));
        // Clicking the reminder preference after the reminder was set up must cancel the scheduled
        // alarm.
        reminder.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
    }
}
