/*
 * Names three calendars, each with a string identifier, and renders a Date as text in the chosen
 * calendar. formatDate branches on the constant. The Persian and IslamicUmmAlQura branches convert
 * the date through z8 types and build a fixed day, month, year layout. Only the Gregorian branch
 * uses the platform DateFormat. The companion maps an identifier string back to its constant.
 */
package app.hadith.ui;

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
    public final String formatDate(Date date, int dateFormat) {
        if (this == Persian) {
            Locale defaultLocale = Locale.getDefault();
            z8.g_2 shamsiDate = new z8.g_2(date);
            // Field c is padded to two digits and field e to four, so values 5 and 402 become "05"
            // and "0402". They are joined to the month text with single spaces.
            String formattedDay = String.format(defaultLocale, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(shamsiDate.c)}, 1));
            String persianMonthString = shamsiDate.b(defaultLocale);
            String formattedYear = String.format(defaultLocale, "%04d", Arrays.copyOf(new Object[]{Integer.valueOf(shamsiDate.e)}, 1));
            return formattedDay + " " + persianMonthString + " " + formattedYear;
        } else if (this == IslamicUmmAlQura) {
            // The Date is passed through z8.c_2 to a long, which z8.c_2.b turns into an ISLAMIC
            // value. Its b, d and e results fill the three slots of the "%d %s %d" pattern.
            long unixTimeEpoch = z8.c_2.a(z8.c_2.c(date)).h();
            z8.a_2 hijriDate = z8.c_2.b(z8.b_2.ISLAMIC, unixTimeEpoch);
            String hijriText = String.format("%d %s %d",
                    Arrays.copyOf(new Object[]{Integer.valueOf(hijriDate.b()), hijriDate.d(), Integer.valueOf(hijriDate.e())}, 3));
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
