/*
 * Stand-in for the Flurry analytics service, which is not rebuilt here: events are written to the
 * log when logging is on and are sent nowhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        if (logEnabled) {
            Log.d("FlurryAgent", eventName + " " + parameters);
        }
    }

    public static final class Builder {
        private boolean withLog;

        public Builder withLogEnabled(boolean enabled) {
            withLog = enabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            logEnabled = withLog;
        }
    }
}
