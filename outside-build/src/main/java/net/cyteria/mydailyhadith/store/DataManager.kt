/*
 * Holds the app's three database helpers and, on first access, moves settings from an older
 * database into SettingsManager, HadithRepository, LanguageManager and the bookmarks.
 * importSettings runs only while no install date is stored; every path that finishes it stores
 * one, so it runs once per install. It reads the single row of the old "setting" table, maps the
 * reminder flag, starting hadith, language, favourites and reminder time, and each mapping
 * swallows its own errors so one bad field doesn't stop the others.
 */
package net.cyteria.mydailyhadith.store

import org.joda.time.LocalTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DataManager private constructor() {
    val mainDatabase: MainDatabase = MainDatabase.getInstance()
    private val oldDatabase: MainDatabaseOld = MainDatabaseOld.getInstance()
    val userDatabase: UserDatabase = UserDatabase.getInstance()

    companion object {
        private var instance: DataManager? = null

        // The instance is assigned before importSettings runs, so the getInstance calls inside the
        // import return this same object instead of recursing.
        fun getInstance(): DataManager {
            if (instance == null) {
                instance = DataManager()
                importSettings()
            }
            return instance as DataManager
        }

        // Carries the settings of the old database over on first start
        private fun importSettings() {
            var settingsInstallDate = SettingsManager.getInstallDate()
            if (settingsInstallDate != null) {
                return
            }
            // With no old database file there is nothing to import, and the install date is set to
            // now.
            if (!getInstance().oldDatabase.databaseExists()) {
                SettingsManager.setInstallDate(Date())
                return
            }
            var query: String = "SELECT install_date, " +
                                "time, hadithfrom, " +
                                "reminder, fav, language  " +
                                "from setting"
            val db = getInstance().oldDatabase.readableDatabase
            val cursor = db.rawQuery(query, null)
            // Languages and hadiths are reloaded first so the lookups by language and hadith
            // number below have data.
            LanguageManager.reload()
            HadithRepository.INSTANCE.refresh()
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    var installDate = cursor.getString(0)
                    var time = cursor.getString(1)
                    var hadithfrom: Int = cursor.getInt(2)
                    var reminder = cursor.getString(3)
                    var fav = cursor.getString(4)
                    var language = cursor.getString(5)
                    SettingsManager.setReminder(reminder == "on")
                    HadithRepository.INSTANCE.setHadithIndex(hadithfrom)
                    try {
                        // Any language value other than these three leaves the current language
                        // unchanged.
                        if (language == "Farsi") {
                            LanguageManager.setCurrentLanguage(LanguageManager.getLanguageTwo())
                        } else
                        if (language == "Arabic") {
                            LanguageManager.setCurrentLanguage(LanguageManager.getLanguageOne())
                        } else
                        if (language == "English") {
                            LanguageManager.setCurrentLanguage(LanguageManager.getLanguageThree())
                        }
                    } catch (e: Exception) { }

                    try {
                        // For a value such as "3,x,7" this yields the ids 3 and 7; entries that
                        // are not whole numbers are dropped.
                        val ids = fav.split(",").mapNotNull { it.toIntOrNull() }
                        for (id in ids) {
                            var hadith = HadithRepository.INSTANCE.getHadithByNumber(id)
                            if (hadith != null) {
                                BookmarkManager.addRemove(hadith)
                            }
                        }
                    }  catch (e: Exception) { }

                    try {
                        // "hh:mma" reads a 12-hour time with an AM/PM marker; for "07:30PM"
                        // HOUR_OF_DAY is 19 and MINUTE is 30.
                        var df = SimpleDateFormat("hh:mma", Locale.US)
                        var date = df.parse(time)
                        var cal = Calendar.getInstance()
                        cal.time = date
                        var hours = cal.get(Calendar.HOUR_OF_DAY)
                        var minutes = cal.get(Calendar.MINUTE)
                        SettingsManager.setReminderTime(
                                LocalTime(hours, minutes))
                    } catch (e: Exception) { }

                    try {
                        var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        var cal = Calendar.getInstance()
                        cal.time = sdf.parse(installDate)
                        var startingHadithIndex = hadithfrom
                        // The starting hadith offset moves into the install date: with hadithfrom
                        // 5 the date goes back 4 days and the index is reset to 1.
                        cal.add(Calendar.DATE, -(startingHadithIndex - 1))
                        SettingsManager.setInstallDate(cal.time)
                        HadithRepository.INSTANCE.setHadithIndex(1)
                        // This is the only path that closes the cursor and returns early; a
                        // failure in the date block falls through to store today as the install
                        // date.
                        cursor.close()
                        return
                    } catch (e: Exception) { }
                }
            }
            cursor.close()
            SettingsManager.setInstallDate(Date())
        }
    }


}
