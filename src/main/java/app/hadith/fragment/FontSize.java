/*
 * Defines four font-size steps stored under values 1 to 4, and derives from each a localized
 * label, a text size and a line spacing. Each size is a base chosen by the primary flag plus a
 * fixed step of -4, 0, +4 or +8. For text size, the base also depends on whether the general
 * settings' current translation id is 0. Companion.fromValue maps a stored integer back to an
 * entry and returns null for unknown values.
 */
package app.hadith.fragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.store.SettingsManager;

import static app.hadith.ui.ContextUtilsKt.getFormattedString;

public enum FontSize {
    Small(1),
    Medium(2),
    Large(3),
    ExtraLage(4);

    public static final Companion companion = new Companion(null);

    /**
     * fromValue matches on this integer, so the entries must keep distinct values or lookups would
     * return the first match.
     */
    private final int value;

    FontSize(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getLabel() {
        String label;

        switch (this) {
            case Small:
                label = getFormattedString(R.string.SettingsViewController_FontSize_Small);
                break;
            case Medium:
                label = getFormattedString(R.string.SettingsViewController_FontSize_Medium);
                break;
            case Large:
                label = getFormattedString(R.string.SettingsViewController_FontSize_Large);
                break;
            case ExtraLage:
                label = getFormattedString(R.string.SettingsViewController_FontSize_ExtraLarge);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return label;
    }

    /**
     * The base is 36 for primary and 28 for secondary text when the current translation id is 0,
     * and 30 or 24 otherwise. For example, Large secondary with translation id 5 gives 24 + 4 =
     * 28, and Small primary with id 0 gives 36 - 4 = 32.
     */
    public final float getTextSize(boolean isPrimary) {
        float baseSize = SettingsManager.General.INSTANCE.getCurrentTranslationId() == 0 ? isPrimary ? 36.0F : 28.0F : isPrimary ? 30.0F : 24.0F;
        float addedSize;

        switch (this) {
            case Small:
                addedSize = -4.0F;
                break;
            case Medium:
                addedSize = 0.0F;
                break;
            case Large:
                addedSize = 4.0F;
                break;
            case ExtraLage:
                addedSize = 8.0F;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return baseSize + addedSize;
    }

    /**
     * Unlike getTextSize, this ignores the translation setting: the base is 26 or 20, plus the
     * same step. For example, ExtraLage primary gives 26 + 8 = 34, and Small secondary gives 20 -
     * 4 = 16.
     */
    public final float getLineSpacing(boolean isPrimary) {
        float baseSize = isPrimary ? 26.0F : 20.0F;
        float addedSize;

        switch (this) {
            case Small:
                addedSize = -4.0F;
                break;
            case Medium:
                addedSize = 0.0F;
                break;
            case Large:
                addedSize = 4.0F;
                break;
            case ExtraLage:
                addedSize = 8.0F;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return baseSize + addedSize;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans values() in declaration order. Anything outside 1 to 4, such as 0 or 5, returns
         * null, so callers must handle a missing entry.
         */
        public final FontSize fromValue(final int value) {
            FontSize[] typeArray = FontSize.values();

            for (FontSize type : typeArray) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return null;
        }

    }

}
