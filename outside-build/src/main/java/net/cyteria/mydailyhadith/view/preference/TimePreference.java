/*
 * Stores a time of day as a single int of minutes since midnight and always uses the
 * pref_dialog_time layout, which TimePickerDialogFragment binds and writes back to through
 * setMinutes.
 */
package net.cyteria.mydailyhadith.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import net.cyteria.mydailyhadith.R;

public class TimePreference extends DialogPreference {
    private int minutes;

    private int dialogLayout = R.layout.pref_dialog_time;

    public TimePreference(Context context) {
        this(context, null);
    }

    public TimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyle) {
        // The same value is passed as both the style attribute and the style resource.
        this(context, attrs, defStyle, defStyle);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getDialogLayoutResource() {
        return dialogLayout;
    }

    public int getMinutes() {
        return minutes;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int i) {
        // A missing default gives 0, which is midnight in the minutes-since-midnight form.
        return typedArray.getInt(i, 0);
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
        // The field is updated first, and then the value is passed to b(...).
        b(minutes);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the current field is passed through a(...). Otherwise the default must be
        // the Integer that onGetDefaultValue produced.
        setMinutes( restoreValue? a(minutes): (Integer)defaultValue );
    }
}
