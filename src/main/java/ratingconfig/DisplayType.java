/*
 * How RatePrompt asks for a rating; the app asks in a dialog.
 */
package ratingconfig;

public enum DisplayType {
    DIALOG
}
