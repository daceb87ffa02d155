/*
 * An SQLiteOpenHelper whose database starts as the copy of the same-named file in assets.
 * The copy is made when the file is first opened; initialize also replaces an existing file whose
 * version differs from the helper's, so a newer shipped database takes its place.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelper extends SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public final void initialize() {
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                if (db.getVersion() == version) {
                    return;
                }
            }
        }
        close();
        copyFromAssets(file);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            copyFromAssets(file);
        }
        return super.getWritableDatabase();
    }

    private void copyFromAssets(File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy " + name + " from assets", e);
        }
    }

    // The shipped copy already holds the tables; opening it only records the version.
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
