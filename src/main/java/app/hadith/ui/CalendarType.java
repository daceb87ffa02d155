/*
 * Names three calendars, each with a string identifier, and renders a Date as text in the chosen
 * calendar. formatDate branches on the constant. The Persian and IslamicUmmAlQura branches convert
 * the date through ICU calendars and build a fixed day, month, year layout. Only the Gregorian branch
 * uses the platform DateFormat. The companion maps an identifier string back to its constant.
 */
package app.hadith.ui;

import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public enum CalendarType {
    Gregorian("gregorian"),
    IslamicUmmAlQura("islamicUmmAlQura"),
    Persian("persian");

    /**
     * fromIdentifier matches against this text, so changing an identifier stops strings made with
     * the old text from resolving.
     */
    private final String identifier;

    public static final CalendarTypeCompanion companion = new CalendarTypeCompanion();

    CalendarType(String identifier) {
        this.identifier = identifier;
    }

    public final String getIdentifier() {
        return identifier;
    }

    /**
     * dateFormat is a DateFormat style constant such as DateFormat.LONG, and only the Gregorian
     * branch reads it. All branches use the default locale at call time.
     */
    /** Day of month, month name and year of the date in the named ICU calendar. */
    static Object[] calendarFields(Date date, String calendar, Locale locale) {
        ULocale calendarLocale = ULocale.forLocale(locale).setKeywordValue("calendar", calendar);
        android.icu.util.Calendar fields = android.icu.util.Calendar.getInstance(calendarLocale);
        fields.setTime(date);
        String month = new SimpleDateFormat("MMMM", calendarLocale).format(date);
        return new Object[]{fields.get(Calendar.DAY_OF_MONTH), month, fields.get(Calendar.YEAR)};
    }

    public final String formatDate(Date date, int dateFormat) {
        if (this == Persian) {
            Locale defaultLocale = Locale.getDefault();
            Object[] shamsiDate = calendarFields(date, "persian", defaultLocale);
            // The day is padded to two digits and the year to four, so values 5 and 402 become "05"
            // and "0402". They are joined to the month text with single spaces.
            String formattedDay = String.format(defaultLocale, "%02d", shamsiDate[0]);
            String persianMonthString = (String) shamsiDate[1];
            String formattedYear = String.format(defaultLocale, "%04d", shamsiDate[2]);
            return formattedDay + " " + persianMonthString + " " + formattedYear;
        } else if (this == IslamicUmmAlQura) {
            // The Umm al-Qura day, month name and year fill the three slots of the "%d %s %d"
            // pattern.
            String hijriText = String.format("%d %s %d", calendarFields(date, "islamic-umalqura", Locale.getDefault()));
            if ("dd MMMM yyyy".contains("G")) {
                hijriText = hijriText + " \u0647\u200D";
            }
            return hijriText;
        } else {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            DateFormat dateFormatter = DateFormat.getDateInstance(dateFormat, Locale.getDefault());
            String gregorianText = dateFormatter.format(calendar.getTime());
            return gregorianText;
        }
    }

    public static final class CalendarTypeCompanion {
        private CalendarTypeCompanion() {
        }

        /**
         * This is a linear scan over every constant. It returns null when nothing matches,
         * including for a null argument, because each identifier is a non-null literal. Callers
         * must handle the null result.
         */
        public final CalendarType fromIdentifier(String identifier) {
            CalendarType[] values = values();
            for (CalendarType type : values) {
                if (Objects.equals(type.getIdentifier(), identifier)) {
                    return type;
                }
            }
            return null;
        }
    }
}
