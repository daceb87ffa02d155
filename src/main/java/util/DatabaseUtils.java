/*
 * Small queries on an open SQLite database.
 */
package util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseUtils {
    /** True when the database holds a table with this name. */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName})) {
            return cursor.moveToFirst();
        }
    }
}
