/*
 * Shows a NumberPicker dialog for a NumberPickerPreference. newInstance puts the preference key
 * into a Bundle. onBindDialogView copies the preference's range, focusability, wrap flag and
 * subtitle into the picker, and onDialogClosed writes the chosen number back. The picker's current
 * value is saved when the fragment is recreated, and onCreate reads it back before the view is
 * bound so that an unconfirmed choice replaces the stored preference value.
 */
package net.cyteria.mydailyhadith.view.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import net.cyteria.mydailyhadith.R;

public class NumberPickerDialogFragment extends PreferenceDialogFragmentCompat {
    private NumberPicker picker;
    /**
     * This is set only when onCreate receives a saved Bundle, and then restoredValue takes
     * precedence over the preference's value when the view is bound.
     */
    private boolean valueRestored;
    private int restoredValue;

    public static NumberPickerDialogFragment newInstance(String key) {
        final NumberPickerDialogFragment fragment= new NumberPickerDialogFragment();
        final Bundle bundle= new Bundle(1);
        bundle.putString("key", key);
        fragment.m(bundle);
        return fragment;
    }

    private NumberPickerPreference getNumberPickerPreference() {
        return (NumberPickerPreference) r0();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState!=null) {
            valueRestored= true;
            restoredValue= savedState.getInt("number_picker_value");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selection the user has not yet confirmed, and onCreate reads it back under the
        // same key.
        outState.putInt("number_picker_value", picker.getValue());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            final int value= picker.getValue();
            // A confirmed number is stored only if a(...) returns true for it, and a cancelled
            // dialog leaves the preference unchanged.
            if (getNumberPickerPreference().a(Integer.valueOf(value))) {
                getNumberPickerPreference().setValue(value);
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        final NumberPickerPreference preference= getNumberPickerPreference();
        // The dialog layout must contain views with the ids numberPicker and subtitle, because
        // both are used without a null check.
        picker= (NumberPicker) view.findViewById(R.id.numberPicker);
        picker.setMinValue( preference.getMinValue() );
        picker.setMaxValue( preference.getMaxValue() );
        picker.setValue( valueRestored? restoredValue: preference.getValue());
        // Only apply a positive focusability value
        if (preference.getDescendantFocusability() > 0){
            picker.setDescendantFocusability( preference.getDescendantFocusability() );
        }
        picker.setWrapSelectorWheel( preference.isWrapSelectorWheel() );

        final TextView textView= (TextView) view.findViewById(R.id.subtitle);
        textView.setText( preference.getSubtitle() );
    }
}
