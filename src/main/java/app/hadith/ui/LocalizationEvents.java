/*
 * Defines the action name string for a localization change, built from this class's fully
 * qualified name.
 */
package app.hadith.ui;

public final class LocalizationEvents {

    public static final LocalizationEvents INSTANCE = new LocalizationEvents();
    /**
     * INSTANCE must be set before this line runs. The resulting action is
     * ".app.hadith.ui.LocalizationEvents.localizationDidChange".
     */
    private static final String actionPrefix = "." + INSTANCE.getClass().getName();

    private static final String localizationChangedAction = actionPrefix + ".localizationDidChange";


    private LocalizationEvents() {
    }

    public final String getLocalizationChangedAction() {
        return localizationChangedAction;
    }
}
