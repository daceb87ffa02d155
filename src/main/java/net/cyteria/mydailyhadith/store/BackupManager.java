/*
 * Singleton that brings backup archives into the app, restores them and creates new ones.
 * copyToBackupDir copies a user-chosen URI into the backup directory, asking for storage
 * permission for file URIs. restoreBackup checks the archive's extension, hands the archive and a
 * folder in the backup directory to ZipFile, imports bookmarks from UserData.db and settings from
 * SettingManager.xml and UserDefaults.plist in that folder, and then passes the folder to
 * deleteRecursively. createBackup places copies of the user database and the settings XML in the backup
 * directory, adds two entries to the XML copy, gives both files to ZipFile for a file named by
 * BackupFiles and deletes the copies.
 */
package net.cyteria.mydailyhadith.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.dd.plist.PropertyListFormatException;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import net.lingala.zip4j.ZipFile;

import net.cyteria.mydailyhadith.App;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import net.cyteria.mydailyhadith.model.Hadith;

import app.hadith.ui.BackupDirectory;
import app.hadith.ui.BackupFiles;

import util.DatabaseUtils;
import util.DateUtils;

public final class BackupManager {
  public static final BackupManager INSTANCE = new BackupManager();

  /**
   * Time of the first permission request in the current attempt. It survives the later attempts
   * below and is cleared only when the 10-second window has passed; because it is static, all
   * callers share it.
   */
  private static Date permissionRequestTime;

  private BackupManager() {
  }

  /**
   * Copies the content of the source URI into the backup directory.
   * May ask for WRITE_EXTERNAL_STORAGE permission
   *
   * @param sourceUri backup file URI
   * @return the copied local file or null
   */
  @SuppressLint("Range")
  public final File copyToBackupDir(Uri sourceUri, Activity activity) {
      Intrinsics.checkNotNullParameter(sourceUri, "sourceUri");
      Intrinsics.checkNotNullParameter(activity, "activity");

      // Try to read the original filename when possible (DISPLAY_NAME or path())
      String fileNameLocal = "";
      // For content URIs, the display name read here becomes the target file name. If the cursor
      // is null or empty, or the read throws, the name stays empty.
      Cursor cursor = App.Companion.getAppContext().getContentResolver().query(sourceUri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          try {
            fileNameLocal = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            Intrinsics.checkNotNullExpressionValue(fileNameLocal, "cursor.getString(cursor.\u2026bleColumns.DISPLAY_NAME))");
          } catch (Throwable e) {
            fileNameLocal = "";
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }

      // If the URI is a file URI we may need WRITE_EXTERNAL_STORAGE permission
      if (Intrinsics.areEqual(sourceUri.getScheme(), "file")) {
        if (permissionRequestTime == null) {
          permissionRequestTime = new Date();
        }

        // For file URIs, the part of the path after the last '/'
        // replaces the name; a result of -1 leaves the name unchanged.
        String rawPath = sourceUri.getPath() != null ? sourceUri.getPath() : "";
        int idx = StringsKt.lastIndexOf(rawPath, '/', StringsKt.getLastIndex(rawPath), false);
        if (idx != -1) {
          String substringOfString = rawPath.substring(idx + 1);
          Intrinsics.checkNotNullExpressionValue(substringOfString, "this as java.lang.String).substring(startIndex)");
          fileNameLocal = substringOfString;
        }

        // If the permission is not granted and ActivityCompat.shouldShowRequestPermissionRationale returns true for it, the
        // method requests the permission and returns null without waiting for the answer, so the
        // file is picked again once it is granted. After more than 10000 ms since
        // permissionRequestTime it returns null without asking again.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
          // Give up when the first request was made more than 10 seconds ago
          long now = (new Date()).getTime();
          Date requestTime = permissionRequestTime;
          Intrinsics.checkNotNull(requestTime);
          // Example: a first request at 1,000,000 ms sets the deadline to 1,010,000 ms, so a retry
          // at 1,010,001 ms clears the timestamp and returns null.
          if (now > requestTime.getTime() + 10000L) {
            permissionRequestTime = null;
            return null;
          }

          // Request write permission; the user picks the file again once it is granted
          ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
          return null;
        }
      }

      // Only the last path element of the name is kept, and any existing file with that name is
      // deleted first, so a new copy replaces an earlier one of the same name.
      File targetDir = BackupDirectory.companion.getDirectory();
      targetDir.mkdirs();

      String targetFileName = (new File(fileNameLocal)).getName();
      File targetFile = new File(targetDir, targetFileName);
      targetFile.delete();

      // An IOException during the copy deletes the partial target, so the result depends only on
      // whether the target exists afterwards; other exceptions propagate.
      try {
        if (Intrinsics.areEqual(sourceUri.getScheme(), "file")) {
          File sourceFile = new File(sourceUri.getPath());
          FilesKt.copyTo(sourceFile, targetFile, true, 1024);
        } else {
          InputStream inputStream = App.Companion.getAppContext().getContentResolver().openInputStream(sourceUri);
          // A null stream writes nothing, and the target was already deleted, so the method
          // returns null.
          if (inputStream != null) {
            try (InputStream input = inputStream; OutputStream output = new FileOutputStream(targetFile)) {
              ByteStreamsKt.copyTo(input, output, 1024);
            }
          }
        }
      } catch (IOException e) {
        // drop the partial copy and return null below
        targetFile.delete();
      }

      return targetFile.exists() ? targetFile : null;
    }

  /**
   * Extracts the given backup archive into the backup directory, imports
   * its bookmarks and settings and deletes the extracted files.
   */
  public final void restoreBackup(final File url) throws Exception {
      // Any failure before or during the bookmark import reaches the caller; settings failures
      // after that are swallowed.
      Intrinsics.checkNotNullParameter(url, "url");

      File backupDir = BackupDirectory.companion.getDirectory();
      backupDir.mkdirs();

      String archiveName = FilesKt.getNameWithoutExtension(url);
      File backupFile = new File(backupDir, archiveName);

      // The extension check runs before ZipFile is used. If the file's extension differs from
      // BackupFiles' extension, the mismatch is logged and a bare Exception is thrown.
      String ext = FilesKt.getExtension(url);
      if (!Intrinsics.areEqual(ext, BackupFiles.INSTANCE.getEXTENSION())) {
        LogTags.getDefaultLogTag().d("Wrong backupFileExtension");
        throw new Exception();
      }

      // On an IOException here, the target folder is deleted, and the exception's
      // message is logged before it is rethrown.
      try {
        ZipFile zipFile = new ZipFile(url);
        zipFile.extractAll(backupFile.getAbsolutePath());
      } catch (IOException exc) {
        FilesKt.deleteRecursively(backupFile);
        String error = exc.getLocalizedMessage();
        LogTags.getDefaultLogTag().d(error);
        throw exc;
      }

      // Bookmarks are imported before settings. A missing UserData.db ends the restore with an
      // exception before the final deletion is reached.
      this.restoreUserData(backupFile);

      try {
        this.restoreSettings(backupFile);
      } catch (Throwable e) {
        // settings restore failures are ignored
      }

      FilesKt.deleteRecursively(backupFile);
  }

  /**
   * Import bookmarks from UserData.db into the app database
   */
  private final void restoreUserData(File backupDir) throws Exception {
      File location = new File(backupDir, "UserData.db");
      if (!location.exists()) {
        LogTags.getDefaultLogTag().d("File not exist");
        throw new Exception();
      } else {
        this.importBookmarks(location);
      }
  }

  /**
   * Opens the database with flag 0, SQLiteDatabase.OPEN_READWRITE, and closes it and returns if it
   * has no Bookmark table. Otherwise, for each row it looks up the hadith by the hadithId column,
   * skips ids that HadithStore returns null for, and passes each found hadith to
   * BookmarkStore.addBookmark, which keeps a bookmark that is already there.
   */
  @SuppressLint("Range")
  private final void importBookmarks(File url) {
    SQLiteDatabase db = SQLiteDatabase.openDatabase(url.getAbsolutePath(), null, 0);
    Intrinsics.checkNotNullExpressionValue(db, "db");
    if (!DatabaseUtils.tableExists(db, "Bookmark")) {
      db.close();
      return;
    }
    try {
      Cursor cursor = db.rawQuery("SELECT * FROM Bookmark", null);
      Throwable failure = null;
      try {
        while (cursor.moveToNext()) {
          int hadithID = cursor.getInt(cursor.getColumnIndex("hadithId"));
          Hadith hadith = HadithStore.INSTANCE.findHadith(hadithID);
          if (hadith == null) {
            continue;
          }

          BookmarkStore.INSTANCE.addBookmark(hadith);
        }
      } catch (Throwable e) {
        // The failure is recorded before it is rethrown, so closeFinally receives it together with the
        // cursor.
        failure = e;
        throw e;
      } finally {
        CloseableKt.closeFinally(cursor, failure);
      }
    } catch (SQLException e) {
      String error = e.getLocalizedMessage();
      LogTags.getDefaultLogTag().d(error);
    } finally {
      db.close();
    }
  }

  /**
   * The XML file is imported before the plist, so an exception from the first skips the second;
   * restoreBackup ignores either failure.
   */
  private final void restoreSettings(File backupDir) throws IOException, ParseException, ParserConfigurationException, PropertyListFormatException, SAXException {
      File location = new File(backupDir, "SettingManager.xml");
      SettingsManager.INSTANCE.importFromXml(location);
      SettingsManager.INSTANCE.importFromPlist(new File(backupDir, "UserDefaults.plist"));
  }

  /**
   * Returns the backup file, or null when the first ZipFile call throws an IOException; any other
   * exception is rethrown unchecked through sneakyThrow.
   */
  public final File createBackup() {
    try {
      Date now = new Date();
      File sharedPrefsDir = BackupFiles.SharedPrefsDirectory.companion.getSharedPrefsDir();

      File currentSettingsFile = new File(sharedPrefsDir, "SettingsManager.xml");

      File localDatabase = BackupFiles.UserDatabase.companion.getDatabaseFile();

      File backupDir = BackupDirectory.companion.getDirectory();

      String backupName = BackupFiles.INSTANCE.getBackupFileName(now);
      File backupFile = new File(backupDir, backupName);

      File currentSettingsFileCopy = new File(backupDir, "SettingManager.xml");
      File localDatabaseCopy = new File(backupDir, "UserData.db");

      backupDir.mkdirs();
      // Any old database copy is deleted first, and the user database is opened for writing and
      // closed again before it is copied.
      localDatabaseCopy.delete();

      StorageSetup.UserDataDatabase.INSTANCE.getWritableDatabase().close();

      FilesKt.copyTo(localDatabase, localDatabaseCopy, true, 8192);
      FilesKt.copyTo(currentSettingsFile, currentSettingsFileCopy, true, 8192);

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Intrinsics.checkNotNullExpressionValue(factory, "newInstance()");
      DocumentBuilder builder = factory.newDocumentBuilder();
      Intrinsics.checkNotNullExpressionValue(builder, "factory.newDocumentBuilder()");

      // The copy of the settings XML, not the live file, is parsed. A string BackupDate in the US
      // pattern (empty if DateUtils.formatDate returns null) and an int AppBundleId with value
      // "31" are appended, and the result is written back over the copy.
      Document document = builder.parse(currentSettingsFileCopy);
      SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy 'at' hh:mm:ss a", Locale.US);

      String backupDate = DateUtils.formatDate(dateFormat, now);
      if (backupDate == null) {
        backupDate = "";
      }

      Intrinsics.checkNotNull(document);
      Node root = document.getDocumentElement();
      Element backupDateElement = document.createElement("string");
      backupDateElement.appendChild(document.createTextNode(backupDate));
      backupDateElement.setAttribute("name", "BackupDate");
      root.appendChild(backupDateElement);

      Element bundleIdElement = document.createElement("int");
      bundleIdElement.setAttribute("name", "AppBundleId");
      bundleIdElement.setAttribute("value", "31");
      root.appendChild(bundleIdElement);

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Intrinsics.checkNotNullExpressionValue(transformerFactory, "newInstance()");
      Transformer transformer = transformerFactory.newTransformer();
      Intrinsics.checkNotNullExpressionValue(transformer, "transformerFactory.newTransformer()");

      transformer.transform(new DOMSource(document), new StreamResult(currentSettingsFileCopy));

      // backupFile is passed to ZipFile twice: first with the database copy alone, where an
      // IOException deletes that copy and returns null, then with the settings copy and database
      // copy together. Both copies are deleted afterwards.
      try {
        (new ZipFile(backupFile)).addFiles(CollectionsKt.listOf(localDatabaseCopy));
      } catch (IOException e) {
        localDatabaseCopy.delete();
        return null;
      }

      (new ZipFile(backupFile)).addFiles(CollectionsKt.listOf(new File[]{currentSettingsFileCopy, localDatabaseCopy}));
      localDatabaseCopy.delete();
      currentSettingsFileCopy.delete();
      return backupFile;
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at run time, so the original exception object is thrown unchanged; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }

}
