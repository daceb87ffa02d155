/*
 * Process-wide singleton that stores bookmarks as hadithId rows in the user database's Bookmark
 * table and caches them as Hadith objects resolved through HadithRepository. getBookmarks reloads
 * the cache from the table when it is null or the static dirty flag is set. addBookmark,
 * removeBookmark and clearBookmarks write through the writable database and set dirty, so the next
 * read reloads. Add and remove also send local broadcasts. A receiver registered in the static
 * initializer reloads the cache at once when the localization-change action arrives. Exceptions
 * from the write statements are reported as a false return instead of being thrown.
 */
package net.cyteria.mydailyhadith.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.util.BookmarkNotifications;
import net.cyteria.mydailyhadith.util.LocalizationNotifications;
import net.cyteria.mydailyhadith.model.Hadith;

public final class BookmarkManager {
    /**
     * Null until the first load. Only loadBookmarks assigns it, and it always replaces the whole
     * list with a new ArrayList.
     */
    private static List<Hadith> bookmarks;
    public static final BookmarkManager INSTANCE = new BookmarkManager();
    /**
     * Starts true so that the first getBookmarks call loads from the database. Each successful
     * write sets it to true, and each completed load sets it back to false.
     */
    private static boolean dirty = true;

    static {
        new ArrayList<Hadith>();
        // Reload the bookmarked hadiths whenever the app language changes.
        BroadcastReceiver localizationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), LocalizationNotifications.INSTANCE.getLocalizationDidChangeAction())) {
                    // On a language change the list is rebuilt immediately rather than only being
                    // marked dirty.
                    INSTANCE.loadBookmarks();
                }
            }
        };

        // Registration runs once, during class initialization. App's context must therefore
        // already be available the first time BookmarkManager is touched.
        LocalBroadcastManager.getInstance(App.Companion.getAppContext()).registerReceiver(
                localizationReceiver,
                new IntentFilter(LocalizationNotifications.INSTANCE.getLocalizationDidChangeAction()));
    }

    private final void loadBookmarks() {

        SQLiteDatabase db = DataManager.Companion.getInstance().getUserDatabase().getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM Bookmark", null);

        List<Hadith> list = new ArrayList<>();

        Log.d("cursor.count", String.valueOf(cursor.getCount()));

        // An empty table skips the loop, and an empty list is cached with dirty cleared, so empty
        // results are not reloaded on every call.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {

                int hadithId = cursor.getInt(cursor.getColumnIndex("hadithId"));

                Hadith hadith = HadithRepository.INSTANCE.getHadithByNumber(hadithId);
                // Ids that HadithRepository cannot resolve are dropped, so the cached list can be
                // shorter than the table.
                if (hadith != null) {
                    list.add(hadith);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        bookmarks = new ArrayList<>(list);

        dirty = false;
    }

    public final List<Hadith> getBookmarks() {

        if ((bookmarks == null) || dirty) {
            loadBookmarks();
        }

        List<Hadith> current = bookmarks;

        // The fallback means callers get an empty list rather than null.
        return current != null ? current : Collections.<Hadith>emptyList();
    }

    public final boolean addBookmark(Hadith bookmark) {

        boolean alreadyExists;

        SQLiteDatabase db = DataManager.Companion.getInstance().getUserDatabase().getReadableDatabase();

        // The hadithId column is matched against getId(). If a row already exists, the method
        // returns false without writing.
        Cursor cursor = db.rawQuery("SELECT * FROM Bookmark WHERE hadithId = ?", new String[] {String.valueOf(bookmark.getId())});

        // Any matching row counts as a duplicate, so the same hadith cannot be bookmarked twice
        // through this method.
        alreadyExists = cursor.getCount() >= 1;

        if (!alreadyExists) {
            String query;
            query = "INSERT INTO Bookmark (hadithId) VALUES (?)";
            Object[] args = new Object[]{bookmark.getId()};

            String result = String.format(query, Arrays.copyOf(args, args.length));
            query = result;

            try {
                // The id is bound as a parameter. Dirty and the broadcast follow only a successful
                // insert; on an exception the cursor is closed and false is returned.
                DataManager.Companion.getInstance().getUserDatabase().getWritableDatabase().execSQL(query, new Integer[] {bookmark.getId()});
                dirty = true;
                Intent intent = new Intent(BookmarkNotifications.INSTANCE.getBookmarkDidAdd());
                LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(intent);
                cursor.close();
                return true;
            } catch (Exception e) {
                cursor.close();

                return false;
            }
        }
        else {
            cursor.close();
        }

        return false;
    }

    public final boolean removeBookmark(Hadith bookmark) {

        boolean success = false;

        try {
            // Deleting an id that has no row raises no error, so this still returns true, marks
            // the cache dirty and broadcasts.
            DataManager.Companion.getInstance().getUserDatabase().getWritableDatabase().execSQL("DELETE FROM Bookmark WHERE hadithId = ?", new Integer[] {bookmark.getId()});

            dirty = true;
            Intent intent = new Intent(BookmarkNotifications.INSTANCE.getBookmarkDidDelete());
            LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(intent);
            success = true;
        } catch (Exception ignored) {}

        return success;
    }

    public final boolean isBookmarked(Hadith hadith) {

        // The scan goes through getBookmarks, so a call while dirty first reloads the whole list
        // from the database.
        Iterator<Hadith> iterator = getBookmarks().iterator();

        boolean result;
        // Linear scan comparing getId() values. An empty list returns false.
        do {
            if (!iterator.hasNext()) {
                result = false;
                break;
            }

            Hadith element = iterator.next();

            if (element.getId() == hadith.getId()) {
                result = true;
                break;
            }
        } while(true);

        return result;
    }

    public final boolean clearBookmarks() {
        boolean success = false;

        try {
            // Unlike add and remove, this sends no broadcast. The cache is only reloaded on the
            // next read.
            DataManager.Companion.getInstance().getUserDatabase().getWritableDatabase().execSQL("DELETE FROM Bookmark");
            success = true;
            dirty = true;
        } catch (Exception ignored) {}

        return success;
    }

    private BookmarkManager() {}
}
