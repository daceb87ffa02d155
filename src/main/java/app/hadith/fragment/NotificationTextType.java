/*
 * Lists what a notification may show: Arabic, the translation, or both, under values 1 to 3, each
 * with a localized label. includesArabic and includesTranslation split the combined option into
 * two independent flags. Companion.fromValue maps a stored integer back to an entry, or to null
 * for unknown values.
 */
package app.hadith.fragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cyteria.mydailyhadith.R;

import static app.hadith.ui.ContextUtilsKt.getFormattedString;

public enum NotificationTextType {
    Arabic(1),
    Translation(2),
    ArabicAndTranslation(3);

    public static final Companion companion = new Companion(null);

    /**
     * Integer key that fromValue matches against.
     */
    private final int value;

    NotificationTextType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getLabel() {
        String label;

        switch (this) {
            case Arabic:
                label = getFormattedString(R.string.SettingsViewController_NotificationTextType_Arabic);
                break;
            case Translation:
                label = getFormattedString(R.string.SettingsViewController_NotificationTextType_Translation);
                break;
            case ArabicAndTranslation:
                label = getFormattedString(R.string.SettingsViewController_NotificationTextType_ArabicAndTranslation);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return label;
    }

    /**
     * True for Arabic and ArabicAndTranslation, false for Translation. ArabicAndTranslation is the
     * only entry for which both this and includesTranslation return true.
     */
    public final boolean includesArabic() {
        return this == Arabic || this == ArabicAndTranslation;
    }

    public final boolean includesTranslation() {
        return this == Translation || this == ArabicAndTranslation;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the first entry whose value equals the argument. Any value other than 1, 2 or 3
         * returns null.
         */
        public final NotificationTextType fromValue(final int value) {
            NotificationTextType[] typeArray = NotificationTextType.values();

            for (NotificationTextType type : typeArray) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return null;
        }

    }

}
