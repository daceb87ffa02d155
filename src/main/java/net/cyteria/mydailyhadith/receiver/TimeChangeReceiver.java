/*
 * When the clock, the date or the time zone is changed, resets the daily alarm and then refreshes
 * the home screen widgets. Any other action, a null intent or a null action is ignored.
 */
package net.cyteria.mydailyhadith.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.cyteria.mydailyhadith.store.AppGroupStore;
import net.cyteria.mydailyhadith.store.NotificationHelper;

public final class TimeChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent != null ? intent.getAction() : null;

    if (action != null) {
      switch (action) {
        case "android.intent.action.TIME_SET":
        case "android.intent.action.DATE_CHANGED":
        case "android.intent.action.TIMEZONE_CHANGED" :
          NotificationHelper.INSTANCE.resetAlarm();
          AppGroupStore.INSTANCE.updateWidgets();
      }
    }

  }
}
