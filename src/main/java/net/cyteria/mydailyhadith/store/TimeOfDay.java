/*
 * Holds an hour and a minute with no date. The parser reads them out of formatted text, and format
 * and toDateOfToday place them on the current day.
 */
package net.cyteria.mydailyhadith.store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeOfDay {
    public static final TimeOfDayParser Companion = new TimeOfDayParser();
    private int hour;
    private int minute;

    public final String format(SimpleDateFormat formatter) {
        return formatter.format(this.toDateOfToday());
    }

    /**
     * Starts from the current date and time and overrides hour, minute, second and millisecond, so
     * e.g. 21:30 becomes today at 21:30:00.000.
     */
    public final Date toDateOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, this.hour);
        calendar.set(Calendar.MINUTE, this.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    @Override
    public String toString() {
        // Fields are not zero-padded, so 9:05 prints as "9:5".
        return hour + ":" + minute;
    }

    public static final class TimeOfDayParser {
        /**
         * Parsing "21:30" with an "HH:mm" pattern yields hour 21 and minute 30. Unparsable text
         * throws ParseException, and a null result maps to 0:00.
         */
        public final TimeOfDay parse(String string, SimpleDateFormat formatter) throws ParseException {
            Date date = formatter.parse(string);
            if (date == null) {
                return new TimeOfDay(0, 0);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                return new TimeOfDay(hour, minute);
            }
        }

        private TimeOfDayParser() {}
    }
}
