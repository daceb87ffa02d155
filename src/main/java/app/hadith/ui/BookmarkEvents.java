/*
 * Defines the action name strings for bookmark added and bookmark deleted events. Each is built
 * from this class's fully qualified name plus a suffix.
 */
package app.hadith.ui;

public final class BookmarkEvents {
    public static final BookmarkEvents INSTANCE = new BookmarkEvents();
    /**
     * INSTANCE must stay declared above this line. Static fields initialize in textual order, so a
     * still-null INSTANCE would throw here during class loading. The result is
     * ".app.hadith.ui.BookmarkEvents".
     */
    private static final String actionPrefix = "." + INSTANCE.getClass().getName();

    /**
     * The result is ".app.hadith.ui.BookmarkEvents.BookmarkDidAdd". Renaming or moving the class
     * changes every action string.
     */
    private static final String bookmarkAddedAction = actionPrefix + ".BookmarkDidAdd";

    private static final String bookmarkDeletedAction = actionPrefix + ".BookmarkDidDelete";


    private BookmarkEvents() {
    }

    public final String getBookmarkAddedAction() {
        return bookmarkAddedAction;
    }

    public final String getBookmarkDeletedAction() {
        return bookmarkDeletedAction;
    }
}
