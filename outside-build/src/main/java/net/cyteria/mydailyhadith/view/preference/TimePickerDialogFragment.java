/*
 * Shows a TimePicker dialog for a TimePreference. When bound, the picker shows SettingsManager's
 * reminder time and follows the device's 12-hour or 24-hour setting. On a confirmed close, the
 * chosen time is written to SettingsManager and, as minutes since midnight, to the TimePreference.
 */
package net.cyteria.mydailyhadith.view.preference;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.store.SettingsManager;

import org.joda.time.LocalTime;

public class TimePickerDialogFragment extends PreferenceDialogFragmentCompat {
    private TimePicker picker;

    public static TimePickerDialogFragment newInstance(String key) {
        final TimePickerDialogFragment fragment= new TimePickerDialogFragment();
        final Bundle bundle= new Bundle(1);
        bundle.putString("key", key);
        fragment.m(bundle);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int hour;
            int minute;

            // getHour and getMinute exist only from API 23, so older devices use the older
            // getters, which return the same hour and minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = picker.getHour();
                minute = picker.getMinute();
            } else {
                hour = picker.getCurrentHour();
                minute = picker.getCurrentMinute();
            }

            // The reminder time is written before the a(...) check below and regardless of its
            // outcome.
            SettingsManager.instance.setReminderTime(new LocalTime(hour, minute));
            // Packs the time as minutes since midnight, so 7:30 gives 7*60+30 = 450.
            final int union= (hour * 60) + minute;

            final DialogPreference preference= (DialogPreference) this.r0();
            if (preference instanceof TimePreference) {
                final TimePreference timePreference= (TimePreference) preference;
                if (timePreference.a(Integer.valueOf(union))) {
                    timePreference.setMinutes(union);
                }
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        picker= (TimePicker) view.findViewById(R.id.edit);
        // The layout given by TimePreference must contain a TimePicker with the id edit, and
        // onDialogClosed relies on this picker being set.
        if (picker==null) {
            throw new IllegalStateException("Dialog view must contain a TimePicker with id 'edit'");
        }

        Integer minutes= null;
        final DialogPreference preference= (DialogPreference) this.r0();
        if (preference instanceof TimePreference) {
            final TimePreference timePreference= (TimePreference) preference;
            minutes= timePreference.getMinutes();
        }

        // minutes is non-null exactly when r0() yields a TimePreference, because getMinutes
        // returns an int. In that case the picker shows SettingsManager's reminder time rather
        // than these minutes.
        if (minutes!=null) {
            final int hours= minutes / 60;
            minutes %= 60;
            int currentHour = SettingsManager.instance.getReminderTime().getHourOfDay();
            int currentMinutes = SettingsManager.instance.getReminderTime().getMinuteOfHour();
            final boolean is24hour= DateFormat.is24HourFormat(q());

            picker.setIs24HourView(is24hour);
            picker.setCurrentHour(currentHour);
            picker.setCurrentMinute(currentMinutes);
        }
    }
}
