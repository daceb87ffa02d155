/*
 * Defines the action name string for a starting-hadith change, built from this class's fully
 * qualified name.
 */
package app.hadith.ui;

public final class StartingHadithEvents {

    public static final StartingHadithEvents INSTANCE = new StartingHadithEvents();

    /**
     * Depends on INSTANCE being initialized on the line above. The result is
     * ".app.hadith.ui.StartingHadithEvents".
     */
    private static final String actionPrefix = "." + INSTANCE.getClass().getName();

    private static final String startingHadithChangedAction = actionPrefix + ".startingHadithDidChange";


    private StartingHadithEvents() {
    }

    public final String getStartingHadithChangedAction() {
        return startingHadithChangedAction;
    }
}
