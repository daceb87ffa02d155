/*
 * Builds adjusted dates from one lazily created Calendar that every method shares. setDate and
 * addDate load the given date into it, then set or add each non-null argument to its own calendar
 * field in argument order, and return the resulting Date. startOfDay and addDaysWithCalendar reach
 * the two core methods with the values they leave out passed as null.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.hadith.ui.CalendarType;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DateUtils {
    /**
     * Created on first use by CalendarProvider. Because every call reuses this one instance, each
     * method calls setTime first so fields from an earlier call do not carry over.
     */
    private static final Lazy calendar$delegate = LazyKt.lazy(CalendarProvider.INSTANCE);

    /**
     * The seven optional values go, in order, to the seven fields set below; a null leaves that
     * field as it was in date.
     */
    public static final Date setDate(Date date, Integer year, Integer month, Integer day, Integer hour, Integer minute, Integer second, Integer millisecond) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        getCalendar().setTime(date);
        if (year != null) {
            getCalendar().set(Calendar.YEAR, year.intValue());
        }
        if (month != null) {
            // The month is taken as one-based and lowered by one before it is set, so
            // passing 3 stores 2.
            getCalendar().set(Calendar.MONTH, month.intValue() - 1);
        }
        if (day != null) {
            getCalendar().set(Calendar.DAY_OF_MONTH, day.intValue());
        }
        if (hour != null) {
            getCalendar().set(Calendar.HOUR_OF_DAY, hour.intValue());
        }
        if (minute != null) {
            getCalendar().set(Calendar.MINUTE, minute.intValue());
        }
        if (second != null) {
            getCalendar().set(Calendar.SECOND, second.intValue());
        }
        if (millisecond != null) {
            getCalendar().set(Calendar.MILLISECOND, millisecond.intValue());
        }
        Date time = getCalendar().getTime();
        Intrinsics.checkNotNullExpressionValue(time, "calendar.time");
        return time;
    }

    private static final Calendar getCalendar() {
        Object value = calendar$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-calendar>(...)");
        return (Calendar) value;
    }

    public static final String formatDate(SimpleDateFormat simpleDateFormat, Date date) {
        Intrinsics.checkNotNullParameter(simpleDateFormat, "<this>");
        // A null date yields null instead of throwing.
        if (date != null) {
            return simpleDateFormat.format(date);
        }
        return null;
    }

    public static final Date startOfDay(Date date) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        // The first three values are null and keep the date's own fields. The other four are set
        // to 0, which clears the time part of that day.
        return setDate(date, null, null, null, 0, 0, 0, 0);
    }

    public static final Date addDaysWithCalendar(Date date, CalendarType calendarType, int days) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        Intrinsics.checkNotNullParameter(calendarType, "calendar");
        return addDays(date, calendarType, days);
    }

    /**
     * Same order and null rule as setDate, but each value is added to its field, so negative
     * values move backwards and Calendar carries any overflow into larger fields.
     */
    public static final Date addDate(Date date, Integer year, Integer month, Integer day, Integer hour, Integer minute, Integer second, Integer millisecond) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        getCalendar().setTime(date);
        if (year != null) {
            getCalendar().add(Calendar.YEAR, year.intValue());
        }
        if (month != null) {
            getCalendar().add(Calendar.MONTH, month.intValue());
        }
        if (day != null) {
            getCalendar().add(Calendar.DAY_OF_MONTH, day.intValue());
        }
        if (hour != null) {
            getCalendar().add(Calendar.HOUR_OF_DAY, hour.intValue());
        }
        if (minute != null) {
            getCalendar().add(Calendar.MINUTE, minute.intValue());
        }
        if (second != null) {
            getCalendar().add(Calendar.SECOND, second.intValue());
        }
        if (millisecond != null) {
            getCalendar().add(Calendar.MILLISECOND, millisecond.intValue());
        }
        Date time = getCalendar().getTime();
        Intrinsics.checkNotNullExpressionValue(time, "calendar.time");
        return time;
    }

    private static final Date addDays(Date date, CalendarType calendarType, int days) {
        // Only the day value is given and added. For example, days = -1 adds -1 to that one field.
        return addDate(date, null, null, days, null, null, null, null);
    }
}
