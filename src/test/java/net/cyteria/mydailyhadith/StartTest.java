/*
 * Checks that a launch through the splash reaches the main screen and that its text holds one of
 * three known hadith phrases. Any one of them is enough, because which hadith is today's depends
 * on the date. Screens.closeAll runs after the test to shut the screens it started.
 */
package net.cyteria.mydailyhadith;

import static org.junit.Assert.assertTrue;

import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts at its launcher and shows today's hadith from the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void launcherOpensMainScreenWithTodaysHadith() {
        MainActivity main = StartApp.startFromLauncher();
        String screen = StartApp.screenText(main);
        // The whole screen text is the failure message, so a failing run shows what was displayed.
        assertTrue(screen, screen.contains("Actions are but by intentions")
                || screen.contains("loves for his brother") || screen.contains("speak good"));
    }
}
