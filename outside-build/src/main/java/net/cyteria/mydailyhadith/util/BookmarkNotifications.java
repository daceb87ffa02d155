/*
 * Provides notification names made of a dot plus this class's fully qualified name plus a suffix.
 * INSTANCE must stay declared above notificationPrefix: static fields initialize in textual order,
 * and the prefix reads INSTANCE.getClass(), which would throw NullPointerException if INSTANCE
 * were still null.
 */
package net.cyteria.mydailyhadith.util;

public final class BookmarkNotifications {
    public static final BookmarkNotifications INSTANCE = new BookmarkNotifications();

    private static final String notificationPrefix = "." + BookmarkNotifications.INSTANCE.getClass().getName();

    /**
     * For example ".net.cyteria.mydailyhadith.util.BookmarkNotifications.BookmarkDidAdd".
     */
    private static final String bookmarkDidAdd = notificationPrefix + ".BookmarkDidAdd";

    private static final String bookmarkDidDelete = notificationPrefix + ".BookmarkDidDelete";

    public final String getBookmarkDidAdd() {
        return bookmarkDidAdd;
    }

    public final String getBookmarkDidDelete() {
        return bookmarkDidDelete;
    }

    private BookmarkNotifications() {
        super();
    }
}
