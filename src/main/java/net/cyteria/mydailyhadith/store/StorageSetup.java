/*
 * Sets up on-disk storage. init wipes and recreates the backup import and export directories, and
 * two nested singletons hold database helpers for the hadith database and the user-data database.
 * Each helper takes App's context when its class is first loaded, so that context must exist
 * before either is first used.
 */
package net.cyteria.mydailyhadith.store;

import android.annotation.SuppressLint;

import app.hadith.ui.BackupFiles;

import database.DbHelper;

import java.io.File;

import kotlin.io.FilesKt;

import net.cyteria.mydailyhadith.App;

public final class StorageSetup {
    public static final StorageSetup INSTANCE = new StorageSetup();

    // Deletes both directories with their contents and creates them again empty.
    public final void createStorageDirectories() {
        File tempAppDir = BackupFiles.PackageDirectories.getTempAppDir();
        if (tempAppDir.exists()) {
            // deleteRecursively removes the directory as well as its files, and mkdirs then
            // recreates it, so each call loses any files left there.
            FilesKt.deleteRecursively(tempAppDir);
        }
        tempAppDir.mkdirs();
        File cacheAppDir = BackupFiles.PackageDirectories.getCacheAppDir();
        if (cacheAppDir.exists()) {
            FilesKt.deleteRecursively(cacheAppDir);
        }
        cacheAppDir.mkdirs();
    }

    private StorageSetup() {}

    public final void init() {
        createStorageDirectories();
    }

    @SuppressLint("StaticFieldLeak")
    public static final class HadithDatabase extends DbHelper {
        public static final HadithDatabase INSTANCE = new HadithDatabase();

        static {
            // The static block runs once, on the first use of the class, so initialize has
            // finished before any caller can reach INSTANCE; UserDataDatabase has no such step.
            INSTANCE.initialize();
        }

        private HadithDatabase() {
            super(App.Companion.getAppContext(), "Hadith.db", null, 5);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static final class UserDataDatabase extends DbHelper {
        public static final UserDataDatabase INSTANCE = new UserDataDatabase();

        private UserDataDatabase() {
            super(App.Companion.getAppContext(), "UserData.db", null, 1);
        }
    }
}
