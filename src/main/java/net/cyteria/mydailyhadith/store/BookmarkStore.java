/*
 * Keeps the user's bookmarked hadiths. Only hadith ids are stored, in the Bookmark table of the
 * user-data database. The in-memory list turns each id into a Hadith through
 * HadithStore.findHadith. Adding, removing or clearing changes the table and marks the cache
 * stale, so the next getBookmarks call reloads the whole list instead of patching it. Adding and
 * removing also send local broadcasts so other parts of the app can refresh.
 */
package net.cyteria.mydailyhadith.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.hadith.ui.BookmarkEvents;
import app.hadith.ui.LocalizationEvents;

import database.DbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.cyteria.mydailyhadith.model.Hadith;

import net.cyteria.mydailyhadith.App;

public final class BookmarkStore {
    /**
     * Cached result of the last load; null until the first load, and only ever replaced as a whole
     * by loadBookmarks, never edited in place.
     */
    private static List<Hadith> bookmarks;
    public static final BookmarkStore INSTANCE = new BookmarkStore();
    /**
     * Starts true so the first getBookmarks call loads; each successful write sets it true and
     * each load sets it false.
     */
    private static boolean bookmarksStale = true;

    static {
        // Bookmarks hold hadith objects, so they are reloaded whenever the hadiths are.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One receiver is registered under two filters, so it checks the action itself and
                // reloads for either one.
                if (Objects.equals(intent.getAction(), LocalizationEvents.INSTANCE.getLocalizationChangedAction())
                        || Objects.equals(intent.getAction(), SettingsManager.NotificationKeys.INSTANCE.getTranslationChangedAction())) {
                    INSTANCE.loadBookmarks();
                }
            }
        };
        App.Companion companion = App.Companion;
        // Runs once, when the class is first used, so App's context must already be available; the
        // receivers are not unregistered here.
        LocalBroadcastManager.getInstance(companion.getAppContext())
                .registerReceiver(receiver, new IntentFilter(LocalizationEvents.INSTANCE.getLocalizationChangedAction()));
        LocalBroadcastManager.getInstance(companion.getAppContext())
                .registerReceiver(receiver, new IntentFilter(SettingsManager.NotificationKeys.INSTANCE.getTranslationChangedAction()));
    }

    private final void loadBookmarks() {
        List<Hadith> list = new ArrayList<>();
        try (Cursor cursor = StorageSetup.UserDataDatabase.INSTANCE.getReadableDatabase()
                .rawQuery("SELECT hadithId FROM Bookmark", null)) {
            while (cursor.moveToNext()) {
                int hadithId = cursor.getInt(0);
                // findHadith returns null for ids outside the loaded range, and such rows are
                // skipped rather than added as null.
                Hadith hadith = HadithStore.INSTANCE.findHadith(hadithId);
                if (hadith != null) {
                    list.add(hadith);
                }
            }
        } catch (SQLException e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage != null) {
                LogTags.getDataLogTag().d(localizedMessage);
            }
        }
        // The flag is cleared even after an error, so a failed load is not retried until the next
        // write or broadcast.
        bookmarks = new ArrayList<>(list);
        bookmarksStale = false;
    }

    /**
     * Returns true only when the id was not stored yet and the insert went through; an id that is
     * already stored returns false without writing.
     */
    public final boolean addBookmark(Hadith bookmark) {
        DbHelper db = StorageSetup.UserDataDatabase.INSTANCE;
        SQLiteDatabase readableDatabase = db.getReadableDatabase();
        boolean added = true;
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM Bookmark WHERE hadithId = ?",
                new String[]{String.valueOf(bookmark.getId())});
        // No matching row means the id is not bookmarked yet.
        if (cursor.getCount() < 1) {
            String sql = "INSERT INTO Bookmark (hadithId) VALUES (?)";
            try {
                db.getWritableDatabase().execSQL(sql, new Integer[]{Integer.valueOf(bookmark.getId())});
                // The cache is marked stale before the broadcast, so receivers that call
                // getBookmarks see the new row.
                bookmarksStale = true;
                Intent intent = new Intent(BookmarkEvents.INSTANCE.getBookmarkAddedAction());
                LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(intent);
                cursor.close();
            } catch (Exception e) {
                cursor.close();
                added = false;
            }
            return added;
        }
        cursor.close();
        return false;
    }

    /**
     * Deletes every row; returns true on success and false on any exception.
     */
    public final boolean clearBookmarks() {
        boolean cleared;
        try {
            StorageSetup.UserDataDatabase.INSTANCE.getWritableDatabase().execSQL("DELETE FROM Bookmark");
            cleared = true;
            bookmarksStale = true;
        } catch (Exception e) {
            cleared = false;
        }
        return cleared;
    }

    /**
     * Returns true whenever the statement runs, including when no row matched this id, because
     * deleting zero rows does not throw.
     */
    public final boolean removeBookmark(Hadith bookmark) {
        boolean removed = false;
        try {
            StorageSetup.UserDataDatabase.INSTANCE.getWritableDatabase()
                    .execSQL("DELETE FROM Bookmark WHERE hadithId = ?", new Integer[]{Integer.valueOf(bookmark.getId())});
            bookmarksStale = true;
            Intent intent = new Intent(BookmarkEvents.INSTANCE.getBookmarkDeletedAction());
            LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(intent);
            removed = true;
        } catch (Exception e) {}
        return removed;
    }

    /**
     * Reloads lazily; the caller gets the cached list itself, or an empty list only if nothing was
     * ever loaded.
     */
    public final List<Hadith> getBookmarks() {
        if (bookmarks == null || bookmarksStale) {
            loadBookmarks();
        }
        List<Hadith> list = bookmarks;
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Matches by id, not object identity, so a Hadith created by a later reload still matches.
     */
    public final boolean isBookmarked(Hadith hadith) {
        for (Hadith bookmarked : getBookmarks()) {
            if (bookmarked.getId() == hadith.getId()) {
                return true;
            }
        }
        return false;
    }

    // Removes an existing bookmark for this hadith, or adds it when there is none.
    public final void toggleBookmark(Hadith hadith) {
        Hadith existing = null;
        for (Hadith bookmarked : getBookmarks()) {
            if (bookmarked.getId() == hadith.getId()) {
                existing = bookmarked;
                break;
            }
        }
        // The removal uses the cached object found by id, which has the same id as the one passed
        // in.
        if (existing != null) {
            removeBookmark(existing);
        } else {
            addBookmark(hadith);
        }
    }

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private BookmarkStore() {}
}
