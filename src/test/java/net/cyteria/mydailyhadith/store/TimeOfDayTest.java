/*
 * Plain JUnit without Robolectric: parses "07:45" with the HH:mm pattern, checks hour 7 and minute
 * 45, and formats the value back to the same string. It then checks that toDateOfToday falls on
 * today's day of the year with seconds at zero.
 */
package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** The reminder time that Settings stores is read back through TimeOfDay. */
public class TimeOfDayTest {
    @Test
    public void parsesStoredReminderTimeAndPlacesItToday() throws Exception {
        // Locale.US keeps the digits in the pattern as ASCII whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        TimeOfDay time = TimeOfDay.Companion.parse("07:45", format);
        assertEquals(7, time.getHour());
        assertEquals(45, time.getMinute());
        assertEquals("07:45", time.format(format));

        Calendar today = Calendar.getInstance();
        Calendar alarm = Calendar.getInstance();
        alarm.setTime(time.toDateOfToday());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        // Seconds must be zero, so the alarm set from this date fires on the minute.
        assertEquals(0, alarm.get(Calendar.SECOND));
    }
}
