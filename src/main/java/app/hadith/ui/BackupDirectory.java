/*
 * Supplies the path of the Backup folder inside the directory from BackupFiles.AppDataDirectory.
 * It only builds a File object and creates nothing on disk.
 */
package app.hadith.ui;

import java.io.File;

public final class BackupDirectory {

    public static final BackupDirectoryCompanion companion = new BackupDirectoryCompanion();

    public static final class BackupDirectoryCompanion {
        private BackupDirectoryCompanion() {
        }

        public final File getDirectory() {
            return new File(BackupFiles.AppDataDirectory.companion.getAppDataDir(), "Backup");
        }
    }
}
