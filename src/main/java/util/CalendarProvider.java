/*
 * Supplies the lazy Calendar for DateUtils: a zero-argument function object whose every call
 * returns Calendar.getInstance().
 */
package util;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.util.Calendar;

final class CalendarProvider extends Lambda<Calendar> implements Function0<Calendar> {
    public static final CalendarProvider INSTANCE = new CalendarProvider();

    CalendarProvider() {
        super(0);
    }

    @Override
    public final Calendar invoke() {
        return Calendar.getInstance();
    }
}
