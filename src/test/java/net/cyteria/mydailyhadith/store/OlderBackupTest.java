/*
 * Builds an archive in the older format, a zip4j zip holding UserDefaults.plist and a copy of the
 * app's UserData.db, and imports it through the settings tab with BackupTest.importAndConfirm. The
 * plist's startingHadith value must become the day index. Importing a plain text file must end in
 * a dialog titled "Error Restoring Backup".
 */
package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.hadith.fragment.SettingsFragment;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.view.activity.MainActivity;
import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Import also reads the older plist settings, and a file that is not a backup shows the error. */
@RunWith(RobolectricTestRunner.class)
public class OlderBackupTest {
    private MainActivity main;
    private SettingsFragment settings;

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private void start() {
        main = Screens.start(MainActivity.class);
        settings = Screens.showTab(main, R.id.action_settings, SettingsFragment.class);
    }

    @Test
    public void importReadsOlderPlistSettingsAndRejectsOtherFiles() throws Exception {
        start();
        File folder = new File(main.getFilesDir(), "made");
        folder.mkdirs();
        File plist = new File(folder, "UserDefaults.plist");
        NSDictionary defaults = new NSDictionary();
        // The plist holds only startingHadith = 2, so the day index of 2 afterwards can only come
        // from it.
        defaults.put("startingHadith", 2);
        PropertyListParser.saveAsXML(defaults, plist);
        File database = new File(folder, "UserData.db");
        // The database in the archive is a copy of the app's own UserData.db, so the zip has both
        // files that the older format holds.
        Files.copy(main.getDatabasePath("UserData.db").toPath(), database.toPath());
        File backup = new File(main.getFilesDir(), "old.bmdh");
        new ZipFile(backup).addFiles(Arrays.asList(plist, database));

        BackupTest.importAndConfirm(settings, backup);
        assertEquals(2, HadithStore.INSTANCE.getDayIndex());

        File other = new File(main.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(other)) {
            // Plain text, not a zip, so restoring it fails.
            out.write("not a backup".getBytes());
        }
        AlertDialog error = (AlertDialog) BackupTest.importAndConfirm(settings, other);
        // The title is read from AppCompat's alertTitle view of the dialog that importAndConfirm
        // returns last.
        assertEquals("Error Restoring Backup", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
