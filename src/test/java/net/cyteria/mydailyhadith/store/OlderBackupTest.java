package net.cyteria.mydailyhadith.store;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.hadith.fragment.SettingsFragment;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.ViewIds;
import net.cyteria.mydailyhadith.view.activity.MainActivity;
import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
        ((BottomNavigationView) main.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(R.id.action_settings);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                settings = (SettingsFragment) fragment;
            }
        }
    }

    private Dialog importAndConfirm(File file) {
        settings.importBackup(Uri.fromFile(file));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void importReadsOlderPlistSettingsAndRejectsOtherFiles() throws Exception {
        start();
        File folder = new File(main.getFilesDir(), "made");
        folder.mkdirs();
        File plist = new File(folder, "UserDefaults.plist");
        NSDictionary defaults = new NSDictionary();
        defaults.put("startingHadith", 2);
        PropertyListParser.saveAsXML(defaults, plist);
        File database = new File(folder, "UserData.db");
        Files.copy(main.getDatabasePath("UserData.db").toPath(), database.toPath());
        File backup = new File(main.getFilesDir(), "old.bmdh");
        new ZipFile(backup).addFiles(Arrays.asList(plist, database));

        importAndConfirm(backup);
        assertEquals(2, HadithStore.INSTANCE.getDayIndex());

        File other = new File(main.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("not a backup".getBytes());
        }
        AlertDialog error = (AlertDialog) importAndConfirm(other);
        assertEquals("Error Restoring Backup", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
