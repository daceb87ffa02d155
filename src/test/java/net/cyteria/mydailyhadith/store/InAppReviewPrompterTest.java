/*
 * Checks when the in-app review is asked for, using the review date that checkAndPrompt records.
 * After the first start, the installation date is within a day of now and no review date is
 * stored. With installation two days back, a prompt sets the review date to about now. A review
 * date six days back is left unchanged, and one eight days back is replaced, so the interval lies
 * between those two.
 */
package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The review is asked for a day after installation, then again only after the interval. */
@RunWith(RobolectricTestRunner.class)
public class InAppReviewPrompterTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void promptsOnlyAfterFirstDayAndThenAfterTheInterval() {
        SettingsManager.General settings = SettingsManager.General.INSTANCE;
        MainActivity main = Screens.start(MainActivity.class);
        assertEquals(31, settings.getLastBuildVersion());
        // Checking for less than a day allows for the clock moving while the test runs.
        assertTrue(System.currentTimeMillis() - settings.getInstallationDate().getTime() < DAY);
        assertNull(settings.getLastReviewRequestDate());

        settings.setInstallationDate(new Date(System.currentTimeMillis() - 2 * DAY));
        // The installation date is two days back, past the first day, and there is no earlier
        // review date, so this call prompts.
        InAppReviewPrompter.INSTANCE.checkAndPrompt(main);
        Date prompted = settings.getLastReviewRequestDate();
        assertTrue(System.currentTimeMillis() - prompted.getTime() < DAY);

        Date sixDaysAgo = new Date(System.currentTimeMillis() - 6 * DAY);
        settings.setLastReviewRequestDate(sixDaysAgo);
        InAppReviewPrompter.INSTANCE.checkAndPrompt(main);
        // Six days is within the interval, so no new prompt is recorded.
        assertEquals(sixDaysAgo, settings.getLastReviewRequestDate());

        settings.setLastReviewRequestDate(new Date(System.currentTimeMillis() - 8 * DAY));
        InAppReviewPrompter.INSTANCE.checkAndPrompt(main);
        assertTrue(System.currentTimeMillis() - settings.getLastReviewRequestDate().getTime() < DAY);
    }
}
