/*
 * Handles the daily alarm: it cancels all notifications, shows the daily notification with the
 * receiving context and then resets the alarm for the next run, all through NotificationHelper.
 */
package net.cyteria.mydailyhadith.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import net.cyteria.mydailyhadith.store.NotificationHelper;

public final class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
      NotificationHelper notifier = NotificationHelper.INSTANCE;
    notifier.cancelNotifications();

    Intrinsics.checkNotNull(context);
    notifier.showNotification(context);
    notifier.resetAlarm();
  }
}
