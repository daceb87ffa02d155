/*
 * Handles the daily alarm: it cancels all notifications, shows the daily notification with the
 * receiving context and then resets the alarm for the next run, all through DailyHadithNotifier.
 */
package net.cyteria.mydailyhadith.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import g8.i_2;

import net.cyteria.mydailyhadith.store.NotificationHelper.DailyHadithNotifier;

public final class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
      DailyHadithNotifier notifier = DailyHadithNotifier.INSTANCE;
    notifier.cancelAllNotifications();

    i_2.c(context);
    notifier.showDailyNotification(context);
    notifier.resetAlarm();
  }
}
