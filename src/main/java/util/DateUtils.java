/*
 * Builds adjusted dates from one lazily created Calendar that every method shares. setDate and
 * addDate load the given date into it, then set or add each non-null argument to its own calendar
 * field in argument order, and return the resulting Date. The $default variants first null out
 * arguments chosen by a bitmask, and startOfDay and addDaysWithCalendar reach the two core methods
 * through them.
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
    public static final Date setDate(Date date, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, Integer num6, Integer num7) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        getCalendar().setTime(date);
        if (num != null) {
            getCalendar().set(1, num.intValue());
        }
        if (num2 != null) {
            // The second value is taken as one-based and lowered by one before it is set, so
            // passing 3 stores 2.
            getCalendar().set(2, num2.intValue() - 1);
        }
        if (num3 != null) {
            getCalendar().set(5, num3.intValue());
        }
        if (num4 != null) {
            getCalendar().set(11, num4.intValue());
        }
        if (num5 != null) {
            getCalendar().set(12, num5.intValue());
        }
        if (num6 != null) {
            getCalendar().set(13, num6.intValue());
        }
        if (num7 != null) {
            getCalendar().set(14, num7.intValue());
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
        // Mask 7 sets bits 1, 2 and 4, so the first three values become null and keep the date's
        // own fields. The other four are set to 0, which clears the time part of that day.
        return setDate$default(date, null, null, null, 0, 0, 0, 0, 7, null);
    }

    public static final Date addDaysWithCalendar(Date date, CalendarType calendarType, int i) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        Intrinsics.checkNotNullParameter(calendarType, "calendar");
        return addDays(date, calendarType, i);
    }

    // Each set bit of the mask makes the matching argument fall back to null.
    public static Date addDate$default(Date date, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, Integer num6, Integer num7, int i, Object obj) {
        return addDate(date, (i & 1) != 0 ? null : num, (i & 2) != 0 ? null : num2, (i & 4) != 0 ? null : num3, (i & 8) != 0 ? null : num4, (i & 16) != 0 ? null : num5, (i & 32) != 0 ? null : num6, (i & 64) != 0 ? null : num7);
    }

    public static Date setDate$default(Date date, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, Integer num6, Integer num7, int i, Object obj) {
        return setDate(date, (i & 1) != 0 ? null : num, (i & 2) != 0 ? null : num2, (i & 4) != 0 ? null : num3, (i & 8) != 0 ? null : num4, (i & 16) != 0 ? null : num5, (i & 32) != 0 ? null : num6, (i & 64) != 0 ? null : num7);
    }

    /**
     * Same order and null rule as setDate, but each value is added to its field, so negative
     * values move backwards and Calendar carries any overflow into larger fields.
     */
    public static final Date addDate(Date date, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, Integer num6, Integer num7) {
        Intrinsics.checkNotNullParameter(date, "<this>");
        getCalendar().setTime(date);
        if (num != null) {
            getCalendar().add(1, num.intValue());
        }
        if (num2 != null) {
            getCalendar().add(2, num2.intValue());
        }
        if (num3 != null) {
            getCalendar().add(5, num3.intValue());
        }
        if (num4 != null) {
            getCalendar().add(11, num4.intValue());
        }
        if (num5 != null) {
            getCalendar().add(12, num5.intValue());
        }
        if (num6 != null) {
            getCalendar().add(13, num6.intValue());
        }
        if (num7 != null) {
            getCalendar().add(14, num7.intValue());
        }
        Date time = getCalendar().getTime();
        Intrinsics.checkNotNullExpressionValue(time, "calendar.time");
        return time;
    }

    private static final Date addDays(Date date, CalendarType calendarType, int i) {
        // Mask 123 is 1+2+8+16+32+64, leaving only bit 4 clear, so only the third value, i,
        // survives and is added. For example, i = -1 adds -1 to that one field.
        return addDate$default(date, null, null, Integer.valueOf(i), null, null, null, null, 123, null);
    }
}
