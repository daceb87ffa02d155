/*
 * Exercises backup through the settings tab. Export is followed from the preference click through
 * the share chooser to the file it names, and a copy of that file is imported back after the store
 * has been cleared. A second import of the same file checks that bookmarks are not added twice. A
 * separate test checks that copying a file for import asks for the storage permission and returns
 * null when a rationale is due. importAndConfirm is shared with other tests for the import,
 * confirm and wait sequence.
 */
package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;

import app.hadith.fragment.SettingsFragment;
import app.hadith.ui.BackupDirectory;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings exports bookmarks and settings to a backup and imports them back after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Set by start, which each test calls before using these fields.
     */
    private MainActivity main;
    private SettingsFragment settings;

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Opens the main screen and switches to its settings tab, which both export and import go
     * through.
     */
    private void start() {
        main = Screens.start(MainActivity.class);
        settings = Screens.showTab(main, R.id.action_settings, SettingsFragment.class);
    }

    /** Imports a file through the settings screen and confirms; returns the dialog shown last. */
    static Dialog importAndConfirm(SettingsFragment settings, File file) {
        // Import first shows a confirmation dialog; its positive button is clicked, then the
        // looper runs so the import finishes and any dialog it opens is the latest one.
        settings.importBackup(Uri.fromFile(file));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exportThenImportBringsBookmarksAndStartingHadithBack() throws Exception {
        start();
        BookmarkStore.INSTANCE.addBookmark(HadithStore.INSTANCE.findHadith(1));
        BookmarkStore.INSTANCE.addBookmark(HadithStore.INSTANCE.findHadith(3));
        // Day index 3 differs from the 1 set before the import, so restoring the starting hadith
        // can be seen.
        HadithStore.INSTANCE.setDayIndex(3);
        settings.onPreferenceTreeClick(settings.findPreference(main.getString(R.string.key_preference_createBackup)));
        // Export starts a chooser; the send intent wrapped inside it carries the backup's uri,
        // whose last path segment is the file name in the backup directory.
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File backup = new File(BackupDirectory.companion.getDirectory(), shared.getLastPathSegment());
        // The import reads this copy in the files directory rather than the file in the backup
        // directory.
        File kept = new File(main.getFilesDir(), backup.getName());
        Files.copy(backup.toPath(), kept.toPath());

        BookmarkStore.INSTANCE.clearBookmarks();
        HadithStore.INSTANCE.setDayIndex(1);
        assertTrue(BookmarkStore.INSTANCE.getBookmarks().isEmpty());

        importAndConfirm(settings, kept);
        assertEquals(2, BookmarkStore.INSTANCE.getBookmarks().size());
        // Both bookmarks and day index 3 come back from the backup.
        assertEquals(3, HadithStore.INSTANCE.getDayIndex());

        // Bookmarks that are already there stay when the same backup is imported again.
        importAndConfirm(settings, kept);
        // The count stays at 2, so importing the same bookmarks again does not duplicate them.
        assertEquals(2, BookmarkStore.INSTANCE.getBookmarks().size());
        // A single toggle unbookmarks hadith 1, which shows that only one entry for it was stored.
        BookmarkStore.INSTANCE.toggleBookmark(HadithStore.INSTANCE.findHadith(1));
        assertFalse(BookmarkStore.INSTANCE.isBookmarked(HadithStore.INSTANCE.findHadith(1)));
    }

    @Test
    public void fileImportThatNeedsPermissionAsksForItAndStops() throws Exception {
        start();
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Robolectric's package manager is told that a rationale should be shown for this
        // permission, which makes the copy stop and request it.
        Shadows.shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        File file = new File(main.getFilesDir(), "old.backup");
        // The content is a single byte because only the permission path is checked, not the file.
        Files.write(file.toPath(), new byte[]{1});
        assertNull(BackupManager.INSTANCE.copyToBackupDir(Uri.fromFile(file), main));
        assertArrayEquals(new String[]{permission}, Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
