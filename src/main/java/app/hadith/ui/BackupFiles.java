/*
 * Builds backup file names and resolves the app's working directories. Each nested holder computes
 * its path once, in a static initializer that calls App.Companion.getAppContext(). The context
 * must therefore be available before any holder is first touched. The paths chain:
 * AppDataDirectory and SharedPrefsDirectory read CacheDirectory, and PackageDirectories reads
 * NoBackupDirectory. Touching one holder can therefore start another holder's initialization
 * first.
 */
package app.hadith.ui;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.cyteria.mydailyhadith.App;

public final class BackupFiles {

public static final BackupFiles INSTANCE = new BackupFiles();
private static final String EXTENSION = "bmdh";

/**
 * Locale.US keeps the digits ASCII whatever the device locale is. The time part uses hyphens, so
 * the name holds no colons.
 */
private final String buildBackupName(Date date) {
SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.US);
return "MyDailyHadith Backup " + dateFormat.format(date);
}

/**
 * The result is the fixed prefix, a space, the zero-padded timestamp, a dot and "bmdh". Sorting
 * these names alphabetically therefore orders them by the Date passed in.
 */
public final String getBackupFileName(Date date) {
        return buildBackupName(date) + "." + EXTENSION;
}

private BackupFiles() {
}

public final String getEXTENSION() {
        return EXTENSION;
        }

public static final class CacheDirectory {

    public static final CacheDirectoryCompanion companion = new CacheDirectoryCompanion();

    /**
     * The value is resolved once, when CacheDirectory is initialized, and is never refreshed
     * afterwards.
     */
    private static File cacheDir = resolveCacheDir();

    public static final class CacheDirectoryCompanion {

    private CacheDirectoryCompanion() {
    }

    public final File getCacheDir() {
            // Returns the same cached File as the static getter.
            return CacheDirectory.getCacheDir();
    }
    }

    public static final File getCacheDir() {
            return cacheDir;
    }

    private static final File resolveCacheDir() {
    Context context = App.Companion.getAppContext();
    return context.getCacheDir();
    }
}

public static final class NoBackupDirectory {

    public static final NoBackupDirectoryCompanion companion = new NoBackupDirectoryCompanion();

    /**
     * Resolved at class initialization as a "temp" subfolder of the no-backup files directory. The
     * folder is named here but not created.
     */
    private static File tempDir = resolveTempDir();

    public static final class NoBackupDirectoryCompanion {
    private NoBackupDirectoryCompanion() {
    }

    public final File getTempDir() {
            return NoBackupDirectory.getTempDir();
            }
    }

    public static final File getTempDir() {
            return tempDir;
    }

    private static final File resolveTempDir() {
        Context context = App.Companion.getAppContext();
     File noBackupDir = context.getNoBackupFilesDir();
     return new File(noBackupDir, "temp");
    }
}

public static final class AppDataDirectory {

    public static final AppDataDirectoryCompanion companion = new AppDataDirectoryCompanion();

        /**
         * Resolving this reads CacheDirectory, so CacheDirectory's static initializer runs before
         * this field is set.
         */
        private static File appDataDir = resolveAppDataDir();

    public static final class AppDataDirectoryCompanion {

    private AppDataDirectoryCompanion() {
    }

    public final File getAppDataDir() {
                return AppDataDirectory.getAppDataDir();
    }
    }

    public static final File getAppDataDir() {
                return appDataDir;
    }

    private static final File resolveAppDataDir() {
    File cacheDir = CacheDirectory.companion.getCacheDir();
            return new File(cacheDir, "com.example.mydailyhadith");
    }
    }

public static final class SharedPrefsDirectory {

    public static final SharedPrefsDirectoryCompanion companion = new SharedPrefsDirectoryCompanion();

    private static File sharedPrefsDir = resolveSharedPrefsDir();

    public static final class SharedPrefsDirectoryCompanion {

    private SharedPrefsDirectoryCompanion() {
    }

    public final File getSharedPrefsDir() {
                return SharedPrefsDirectory.getSharedPrefsDir();
    }
    }

    public static final File getSharedPrefsDir() {
                return sharedPrefsDir;
    }

    private static final File resolveSharedPrefsDir() {
    // Takes the parent folder of the cache directory and appends "shared_prefs". Nothing is
    // created on disk.
    File parent = CacheDirectory.companion.getCacheDir().getParentFile();
            return new File(parent, "shared_prefs");
    }
}

public static final class PackageDirectories {

    public static final PackageDirectoriesCompanion companion = new PackageDirectoriesCompanion();

    /**
     * Both fields are resolved when the class initializes. tempAppDir first initializes
     * NoBackupDirectory if that has not yet happened.
     */
    private static File tempAppDir = resolveTempAppDir();

    private static File cacheAppDir = resolveCacheAppDir();

    public static final class PackageDirectoriesCompanion {

    private PackageDirectoriesCompanion() {
    }

    public final File getTempAppDir() {
                return PackageDirectories.getTempAppDir();
    }
    }

    public static final File getTempAppDir() {
                return tempAppDir;
    }

    public static final File getCacheAppDir() {
                return cacheAppDir;
    }

    private static final File resolveCacheAppDir() {
    File cacheDir = App.Companion.getAppContext().getCacheDir();
            return new File(cacheDir, "com.example.mydailyhadith");
    }

    private static final File resolveTempAppDir() {
                return new File(NoBackupDirectory.companion.getTempDir(), "com.example.mydailyhadith");
    }
}

public static final class UserDatabase {

    public static final UserDatabaseCompanion companion = new UserDatabaseCompanion();

    public static final class UserDatabaseCompanion {

    private UserDatabaseCompanion() {
    }

    public final File getDatabaseFile() {
                // getDatabasePath only returns the File path for the named database. It does not
                // open or create the database.
                return App.Companion.getAppContext().getDatabasePath("UserData.db");
    }
    }
}
}
