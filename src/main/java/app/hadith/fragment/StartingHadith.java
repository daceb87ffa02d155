/*
 * Holds the index of a starting hadith, with equality and hash code based only on that index, and
 * formats the index as a locale-aware number for display.
 */
package app.hadith.fragment;

import net.cyteria.mydailyhadith.R;

import static app.hadith.ui.ContextUtilsKt.getFormattedString;

public final class StartingHadith {

    private final int index;

    public StartingHadith(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartingHadith)) {
            return false;
        }

        // Two instances are equal exactly when their indexes match, which keeps equals consistent
        // with hashCode returning the index.
        return this.index == ((StartingHadith) obj).index;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Passes the index as the format argument of the LocaleNumber string resource.
     */
    public final String getLocalizedNumber() {
        return getFormattedString(R.string.LocaleNumber, this.index);
    }

    @Override
    public int hashCode() {
        return this.index;
    }

    @Override
    public String toString() {
        return "StartingHadith(index=" + this.index + ")";
    }

}
