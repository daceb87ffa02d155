/*
 * Resets the alarm through NotificationHelper when the system time, time zone or date changes.
 * Other actions, null intents and intents without an action are ignored.
 */
package net.cyteria.mydailyhadith.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// created for reset alarm on date/time change
public final class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        // The null check above is needed because a string switch on null throws
        // NullPointerException. Unmatched actions fall through with no effect.
        switch (action) {
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_DATE_CHANGED:
                NotificationHelper.INSTANCE.resetAlarm();
                break;
        }
    }
}
