/*
 * Enumerates the calendar choices, each with an integer code. toLibraryCalendar maps each entry to
 * the constant of the same name in the app.hadith.ui calendar enum. None has no counterpart of its
 * own, so it defers to the calendar held by the general settings.
 */
package app.hadith.fragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cyteria.mydailyhadith.store.SettingsManager;

public enum CalendarType {
    None(0),

    Gregorian(1),
    IslamicUmmAlQura(2),
    Persian(3);

    public static final Companion companion = new Companion(null);

    /**
     * Integer code per entry: None is 0, and Gregorian, IslamicUmmAlQura and Persian are 1 to 3.
     */
    private final int code;

    CalendarType(int code) {
        this.code = code;
    }

    /**
     * Each named calendar maps by name. The default branch cannot be reached with the four current
     * entries; it throws only if an entry is added without a case here.
     */
    public final app.hadith.ui.CalendarType toLibraryCalendar() {
        app.hadith.ui.CalendarType calendarType;
        switch (this) {
            case Gregorian:
                calendarType = app.hadith.ui.CalendarType.Gregorian;
                break;
            case IslamicUmmAlQura:
                calendarType = app.hadith.ui.CalendarType.IslamicUmmAlQura;
                break;
            case Persian:
                calendarType = app.hadith.ui.CalendarType.Persian;
                break;
            case None:
                // No explicit choice: fall back to the calendar from the general settings
                calendarType = SettingsManager.General.INSTANCE.getCalendarType();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return calendarType;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }

}
