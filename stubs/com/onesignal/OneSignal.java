/*
 * Stand-in for the OneSignal push service, which is not rebuilt here: it keeps the app id, the
 * opened-notification handler and the tags that the app sends, and sends nothing anywhere.
 */
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {
    /** Called when the user opens a push notification. */
    public interface OSNotificationOpenedHandler {
        void notificationOpened(Object result);
    }

    private static Context context;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;
    private static final Map<String, String> tags = new HashMap<>();

    private OneSignal() {
    }

    public static void initWithContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }
}
