/*
 * Supplies one notification action name, the dot-prefixed class name plus
 * .startingHadithDidChange; INSTANCE is declared first because the prefix calls
 * INSTANCE.getClass() during static initialization.
 */
package net.cyteria.mydailyhadith.util;

public final class StartingHadithNotifications {
    public static final StartingHadithNotifications INSTANCE = new StartingHadithNotifications();

    private static final String notificationPrefix = "." + StartingHadithNotifications.INSTANCE.getClass().getName();

    private static final String startingHadithDidChangeAction = notificationPrefix + ".startingHadithDidChange";

    public final String getStartingHadithDidChangeAction() {
        return startingHadithDidChangeAction;
    }

    private StartingHadithNotifications() {
        super();
    }
}
