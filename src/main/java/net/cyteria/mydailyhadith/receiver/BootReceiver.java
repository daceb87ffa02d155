/*
 * Re-arms the daily alarm through NotificationHelper when the device reports a reboot, boot
 * completion, quick power-on or locked boot completion. Any other action, a null intent or a null
 * action does nothing.
 */
package net.cyteria.mydailyhadith.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.cyteria.mydailyhadith.store.NotificationHelper;

public final class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent != null ? intent.getAction() : null;

    if (action != null) {
      switch (action) {
        case "android.intent.action.REBOOT":
        case "android.intent.action.BOOT_COMPLETED":
        case "android.intent.action.QUICKBOOT_POWERON":
        case "android.intent.action.LOCKED_BOOT_COMPLETED":
          NotificationHelper.INSTANCE.resetAlarm();
      }
    }

  }
}
