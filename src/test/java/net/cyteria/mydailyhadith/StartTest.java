package net.cyteria.mydailyhadith;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.cyteria.mydailyhadith.view.activity.LaunchActivity;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The app starts at its launcher and shows today's hadith from the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void launcherOpensMainScreenWithTodaysHadith() {
        LaunchActivity launch = Screens.start(LaunchActivity.class);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launch).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));

        MainActivity main = Screens.start(MainActivity.class, next);
        ShadowLooper.idleMainLooper();
        String screen = StartApp.screenText(main);
        assertTrue(screen, screen.contains("Actions are but by intentions")
                || screen.contains("loves for his brother") || screen.contains("speak good"));
    }
}
