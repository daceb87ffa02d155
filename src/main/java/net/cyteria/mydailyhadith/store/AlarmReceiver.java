/*
 * When its broadcast arrives, this receiver clears NotificationHelper's notifications and then
 * shows a new notification using the receiving context.
 */
package net.cyteria.mydailyhadith.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.INSTANCE.cancelNotifications();
        // A null context throws only after the notifications have already been cancelled.
        if (context == null) {
            throw new NullPointerException();
        }
        NotificationHelper.INSTANCE.showNotification(context);
    }
}
