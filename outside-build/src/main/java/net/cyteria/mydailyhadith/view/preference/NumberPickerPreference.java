/*
 * Defines an integer preference that is edited in a dialog, with display options read from styled
 * attributes and a range from 1 to the size of HadithRepository.allHadiths.
 * NumberPickerDialogFragment reads the range, options and value through the getters and calls
 * setValue on confirmation. setValue stores the number, builds a summary text if formatSummary is
 * set, and passes the number to b(...). On save, NumberPickerSavedState copies every field, not
 * just the value, and on restore the fields are copied back so a recreated screen keeps the same
 * range and options.
 */
package net.cyteria.mydailyhadith.view.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Styleables;
import net.cyteria.mydailyhadith.store.HadithRepository;

public class NumberPickerPreference extends DialogPreference {
    private boolean formatSummary;
    private String summaryFormat;

    private int minValue;
    private int maxValue;
    private int descendantFocusability;
    private boolean wrapSelectorWheel;
    private String subtitle;
    private int value;

    public NumberPickerPreference(Context context) {
        this(context, null);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.numberPickerPreferenceStyle);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // All reads from this TypedArray must happen before recycle(), because the array can no
        // longer be used after that call.
        TypedArray a= context.obtainStyledAttributes(attrs, Styleables.NumberPickerPreference, defStyleAttr, defStyleRes);
        // The range does not come from attributes. The lower bound is fixed at 1, and the upper
        // bound is the number of entries in HadithRepository.allHadiths at construction, so later
        // changes to that list do not move it.
        minValue= 1;
        maxValue= HadithRepository.allHadiths.size();
        formatSummary= a.getBoolean(5,false);
        summaryFormat= a.getString(4);
        // This falls back to FOCUS_BEFORE_DESCENDANTS, which is a positive constant, so the dialog
        // applies it unless the attribute supplies zero or less.
        descendantFocusability= a.getInt(0,NumberPicker.FOCUS_BEFORE_DESCENDANTS);
        wrapSelectorWheel= a.getBoolean(6,true);

        subtitle = a.getString(3);
        a.recycle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // When y() is true, only the parent state is returned, so onRestoreInstanceState later
        // takes its else branch.
        if (y()) {
            return superState;
        }
        
        final NumberPickerSavedState myState = new NumberPickerSavedState(superState);
        myState.minValue= minValue;
        myState.maxValue= maxValue;
        myState.formatSummary= formatSummary;
        myState.summaryFormat= summaryFormat;
        myState.descendantFocusability= descendantFocusability;
        myState.wrapSelectorWheel= wrapSelectorWheel;
        myState.subtitle= subtitle;
        myState.value= value;
        return myState;
    }

    public int getDescendantFocusability() {
        return descendantFocusability;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getValue() {
        return value;
    }

    public boolean isWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int i) {
        // When the attribute holds no default, the default becomes minValue if that is positive,
        // and 0 otherwise.
        return typedArray.getInt(i, minValue>0? minValue: 0);
    }


    public void setValue(int value) {
        this.value = value;
        // The summary text is built only when formatSummary is set. For example, summaryFormat
        // "Hadith %d" with value 12 gives "Hadith 12", and with no format the text is just "12".
        if (formatSummary) {
            if (summaryFormat!=null) {
                a( (CharSequence) String.format(summaryFormat, value) );
            } else {
                a( (CharSequence) Integer.toString(value) );
            }
        }
        // This runs after the field is updated, whether or not a summary text was built.
        b(value);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoreValue is true, the current field is passed to a(...) and its result is
        // stored. Otherwise the default, a boxed int from onGetDefaultValue, is unboxed.
        setValue( restoreValue? a(this.value): (Integer) defaultValue );
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The class must match exactly, so any other state object is passed to the parent
        // unchanged and leaves these fields as they were.
        if (state!=null && state.getClass().equals(NumberPickerSavedState.class)) {
            final NumberPickerSavedState myState= (NumberPickerSavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            minValue= myState.minValue;
            maxValue= myState.maxValue;
            formatSummary= myState.formatSummary;
            summaryFormat= myState.summaryFormat;
            descendantFocusability= myState.descendantFocusability;
            wrapSelectorWheel= myState.wrapSelectorWheel;
            subtitle= myState.subtitle;
            value= myState.value;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private static class NumberPickerSavedState extends Preference.BaseSavedState {

        private int minValue;
        private int maxValue;
        private boolean formatSummary;
        private String summaryFormat;
        private int descendantFocusability;
        private boolean wrapSelectorWheel;
        private String subtitle;
        private int value;

        @SuppressLint("ParcelClassLoader")
        NumberPickerSavedState(Parcel source) {
            super(source);

            this.minValue= source.readInt();
            this.maxValue= source.readInt();
            // Reads must mirror writeToParcel in both order and type. The booleans were written
            // with writeValue, so they are read back with readValue and unboxed.
            this.formatSummary= (boolean) source.readValue(null);
            this.summaryFormat= source.readString();
            this.descendantFocusability= source.readInt();
            this.wrapSelectorWheel= (boolean) source.readValue(null);
            this.subtitle= source.readString();
            this.value= source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.minValue);
            dest.writeInt(this.maxValue);
            dest.writeValue(this.formatSummary);
            dest.writeString(this.summaryFormat);
            dest.writeInt(this.descendantFocusability);
            dest.writeValue(this.wrapSelectorWheel);
            dest.writeString(this.subtitle);
            dest.writeInt(this.value);
        }

        /**
         * Used when saving, and onSaveInstanceState fills in the fields after construction.
         */
        NumberPickerSavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Lets the platform rebuild the state from a Parcel through the Parcel constructor above.
         */
        public static final Parcelable.Creator<NumberPickerSavedState> CREATOR=
                new Parcelable.Creator<NumberPickerSavedState>() {
            @Override
            public NumberPickerSavedState createFromParcel(final Parcel parcelable) {
                return new NumberPickerSavedState(parcelable);
            }

            @Override
            public NumberPickerSavedState[] newArray(final int size){
                return new NumberPickerSavedState[size];
            }
        };
    }
}
