/*
 * Re-arms the alarm through NotificationHelper.resetAlarm on every broadcast it receives, without
 * checking the intent's action.
 */
package net.cyteria.mydailyhadith.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.INSTANCE.resetAlarm();
    }
}
