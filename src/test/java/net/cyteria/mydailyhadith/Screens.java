package net.cyteria.mydailyhadith;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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

    /** Re-creates a started activity, as the system does after a configuration change. */
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.recreate();
                ShadowLooper.idleMainLooper();
                @SuppressWarnings("unchecked")
                T recreated = (T) controller.get();
                return recreated;
            }
        }
        throw new AssertionError("Not started here");
    }

    /** Selects a tab of the main screen and returns its fragment once shown. */
    public static <T extends Fragment> T showTab(MainActivity main, int item, Class<T> type) {
        ((BottomNavigationView) main.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(item);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No visible " + type.getSimpleName());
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
