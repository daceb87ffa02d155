package net.cyteria.mydailyhadith;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts activities for a test and destroys them after it. The app's stores and the local
 * broadcast manager are static and outlive a test, so an activity left alive would still receive
 * the next test's broadcasts.
 */
public final class Screens {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }
}
