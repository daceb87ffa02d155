/*
 * Supplies one notification action name, the dot-prefixed class name plus .localizationDidChange;
 * INSTANCE is declared first because the prefix calls INSTANCE.getClass() during static
 * initialization.
 */
package net.cyteria.mydailyhadith.util;

public final class LocalizationNotifications {
    public static final LocalizationNotifications INSTANCE = new LocalizationNotifications();

    private static final String notificationPrefix = "." + LocalizationNotifications.INSTANCE.getClass().getName();

    private static final String localizationDidChangeAction = notificationPrefix + ".localizationDidChange";

    public final String getLocalizationDidChangeAction() {
        return localizationDidChangeAction;
    }

    private LocalizationNotifications() {
        super();
    }
}
