package app.styleable;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OneSignal;

import net.cyteria.mydailyhadith.view.activity.MainActivity;

/**
 * Opens the app on its main screen when the user taps a push notification.
 */
public final class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
    private final Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(Object result) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
