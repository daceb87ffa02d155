package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's hadith and the previous days follow the whole days since the start date. */
@RunWith(RobolectricTestRunner.class)
public class DayCountTest {
    private static final TimeZone zone = TimeZone.getDefault();

    @After
    public void closeScreens() {
        Screens.closeAll();
        TimeZone.setDefault(zone);
    }

    @Test
    public void daysAreCountedAcrossClockChangesAndFromAStartAfterToday() {
        Screens.start(MainActivity.class);
        HadithStore store = HadithStore.INSTANCE;
        assertFalse(store.getCurrentHadith().equals(null));

        // Caracas moved its clocks 30 minutes on in 2016, so the days since New Year 2016 are
        // each a whole day but for that half hour.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
        SettingsManager.General.INSTANCE.setInstallationDate(new GregorianCalendar(2016, 0, 1).getTime());
        long days = ChronoUnit.DAYS.between(LocalDate.of(2016, 1, 1), LocalDate.now(ZoneId.of("America/Caracas")));
        List<Hadith> all = store.getAllHadiths();
        assertEquals(all.get((int) ((store.getDayIndex() - 1 + days) % all.size())), store.getCurrentHadith());

        SettingsManager.General.INSTANCE.setInstallationDate(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        store.setDayIndex(store.getDayIndex() % all.size() + 1);
        assertEquals(1, store.getPreviousDaysHadiths().size());
    }
}
