/*
 * Converts this UI CalendarType to the same-named constant of app.hadith.fragment.CalendarType,
 * with one case per constant.
 */
package app.hadith.ui;

public final class CalendarTypeKt {
    public static final app.hadith.fragment.CalendarType toLibraryType(CalendarType calendarType) {
        switch (calendarType) {
            case Gregorian:
                return app.hadith.fragment.CalendarType.Gregorian;
            case IslamicUmmAlQura:
                return app.hadith.fragment.CalendarType.IslamicUmmAlQura;
            case Persian:
                return app.hadith.fragment.CalendarType.Persian;
            default:
                // This branch is reached only if a constant has no case here, and it fails at
                // runtime instead of returning a wrong type.
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
