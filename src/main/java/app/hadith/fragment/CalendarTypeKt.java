/*
 * Provides a localized display label for each CalendarType through a static helper that takes the
 * enum as its receiver-style argument.
 */
package app.hadith.fragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

import net.cyteria.mydailyhadith.R;

import static app.hadith.ui.ContextUtilsKt.getFormattedString;

public final class CalendarTypeKt {

    /**
     * Gregorian, IslamicUmmAlQura and Persian read their string resources. None gets an empty
     * string and does not fall back to the settings calendar as toLibraryCalendar does, so a None
     * choice displays no label.
     */
    public static final String getLabel(CalendarType calendarType) {
        String label;

        Intrinsics.checkNotNullParameter(calendarType, "<this>");

        switch (calendarType) {
            case Gregorian:
                label = getFormattedString(R.string.SettingsViewController_Calendar_Gregorian);
                break;
            case IslamicUmmAlQura:
                label = getFormattedString(R.string.SettingsViewController_Calendar_IslamicUmmAlQura);
                break;
            case Persian:
                label = getFormattedString(R.string.SettingsViewController_Calendar_Persian);
                break;
            case None:
                label = "";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return label;
    }

}
