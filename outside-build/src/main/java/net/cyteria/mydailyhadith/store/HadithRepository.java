/*
 * Holds the hadith list for the current app language in static state and derives from it the
 * hadith of the day and the list of past days' hadiths. loadAllHadiths fills allHadiths from the
 * database by pairing the first language's texts with the current language's texts and reference
 * lines. The day's pick and the past-days list both come from allHadiths, the saved starting
 * hadith and the install date, so allHadiths must be loaded before either is read. A
 * language-change broadcast reloads both lists, and changing the starting hadith rebuilds the past
 * days and sends its own broadcast.
 */
package net.cyteria.mydailyhadith.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.model.LocaleInfo;
import net.cyteria.mydailyhadith.util.LocalizationNotifications;
import net.cyteria.mydailyhadith.util.StartingHadithNotifications;

public final class HadithRepository
{
    /**
     * Null until loadAllHadiths runs; most methods here index into it without checking.
     */
    public static List<Hadith> allHadiths;
    public static final HadithRepository INSTANCE = new HadithRepository();
    /**
     * 1-based position of the hadith shown on the install day, read once from settings when the
     * class loads.
     */
    private static int hadithIndex = SettingsManager.instance.getStartingHadith();
    /**
     * Starts at the epoch so the first getPreviousDaysHadiths call is never on the same day and
     * always rebuilds the list.
     */
    private static Date lastLoadedDate;
    private static List<Hadith> previousDaysHadiths;

    static {
        String tag = "." + INSTANCE.getClass().getName();
        lastLoadedDate = new Date(0);
        previousDaysHadiths = Collections.emptyList();

        // Reload the hadiths whenever the app language changes
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), LocalizationNotifications.INSTANCE.getLocalizationDidChangeAction())) {
                    INSTANCE.loadAllHadiths();
                    INSTANCE.loadPreviousDaysHadiths();
                }
            }
        };

        // The receiver stays registered on the app context for the life of the process, since the
        // static block runs once.
        LocalBroadcastManager.getInstance(App.Companion.getAppContext()).registerReceiver(receiver, new IntentFilter(LocalizationNotifications.INSTANCE.getLocalizationDidChangeAction()));
    }

    private HadithRepository() {
    }

    /**
     * Settings are written, the list is rebuilt and the broadcast is sent only when the value
     * really changes, so setting the same index twice does nothing.
     */
    public final void setHadithIndex(int hadithIndex) {
        int oldHadithIndex = HadithRepository.hadithIndex;
        HadithRepository.hadithIndex = hadithIndex;

        if (oldHadithIndex != HadithRepository.hadithIndex) {
            SettingsManager.instance.setStartingHadith(HadithRepository.hadithIndex);

            // Rebuilt before the broadcast so listeners that read getPreviousDaysHadiths already
            // see the new starting point.
            loadPreviousDaysHadiths();

            final Intent intent = new Intent(StartingHadithNotifications.INSTANCE.getStartingHadithDidChangeAction());
            LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(intent);
        }
    }

    public final void refresh() {
        loadAllHadiths();
    }

    /**
     * A starting index of 0 on the install day gives (0 - 1 + 0) % size = -1, which the range
     * check sends to the first hadith. An empty allHadiths makes the modulo throw
     * ArithmeticException.
     */
    public final Hadith getHadithOfTheDay() {
        final int numOfDays = daysSinceStart();
        // The cycle is size days long, as in the past-days list. With 10 hadiths and start 1, day 9
        // gives index 9 and day 10 gives 0.
        final int index = (hadithIndex -1 + numOfDays) % allHadiths.size();
        if (index >= 0 && index < allHadiths.size()) {
            final Hadith hadith = allHadiths.get(index);
            // Stamps today's date on the shared Hadith object in allHadiths, not on a copy.
            hadith.setDate(new Date());
            return hadith;
        }
        else {
            return allHadiths.get(0);
        }
    }

    /**
     * Numbers are 1-based; anything outside 1..size gives null.
     */
    public final Hadith getHadithByNumber(int number) {
        if (number - 1 >= 0 && number - 1 < allHadiths.size()) {
            return allHadiths.get(number - 1);
        }
        else {
            return null;
        }
    }

    /**
     * Rebuilt once per calendar day, or whenever the cached list is empty.
     */
    public final List<Hadith> getPreviousDaysHadiths() {
        if (!isSameDay(new Date(), lastLoadedDate) || previousDaysHadiths.isEmpty()) {
            loadPreviousDaysHadiths();
        }
        return previousDaysHadiths;
    }

    /**
     * Compares calendar day and year in the default time zone, so 23:59 and 00:01 of the next day
     * count as different days.
     */
    private final boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
               cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    private final Date previousDay(Date day) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(day);

        cal.add(Calendar.DATE, -1);
        Date previousDay = cal.getTime();
        return previousDay;
    }

    /**
     * Today's hadith comes first, then one hadith per earlier day going back through the list with
     * wraparound. With 10 hadiths, today's at index 1 and install three days ago, the list holds
     * indexes 1, 0, 9, 8 dated today, -1, -2 and -3 days.
     */
    private final void loadPreviousDaysHadiths() {
        Log.d("", "loadPreviousDaysHadiths");
        previousDaysHadiths = allHadiths;
        final List<Hadith> hadiths = new ArrayList<Hadith>();

        Date startDate = new Date();
        Date endDate = SettingsManager.instance.getInstallDate();
        if (endDate == null) {
            endDate = new Date();
        }

        // Falls back to 0 when today's hadith is not found in allHadiths by equals.
        int hadithOfDayIndex = allHadiths.indexOf(getHadithOfTheDay());
        if (hadithOfDayIndex == -1) {
            hadithOfDayIndex = 0;
        }

        hadiths.add(getHadithOfTheDay());
        int index = hadithOfDayIndex;
        int i = 0;
        // Walk back one day at a time until the install date, at most once around the list
        while (!isSameDay(endDate, startDate) && i < allHadiths.size()) {
            startDate = previousDay(startDate);
            index -= 1;
            if (index < 0) {
                index = allHadiths.size() - 1;
            }

            if (index >= 0 && index < allHadiths.size()) {
                final Hadith hadith = allHadiths.get(index);
                // Overwrites the date on the shared object, so a hadith reached twice within one
                // cycle keeps only the last date set.
                hadith.setDate(startDate);
                hadiths.add(hadith);
            }

            i += 1;
        }
        previousDaysHadiths = hadiths;
        // Records when the list was built so getPreviousDaysHadiths can tell if it is stale.
        lastLoadedDate = new Date();
    }

    /**
     * Counts whole days between midnight of the install day and midnight today. Installed at 23:00
     * yesterday and read at 00:30 today gives 1; a missing install date gives 0.
     */
    private final int daysSinceStart() {
        final Calendar calendarFrom = Calendar.getInstance();
        final Calendar calendarTo = Calendar.getInstance();
        final Date from = SettingsManager.instance.getInstallDate();
        calendarFrom.setTime(from == null ? new Date() : from);
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        calendarFrom.set(Calendar.MILLISECOND, 0);

        calendarTo.set(Calendar.HOUR_OF_DAY, 0);
        calendarTo.set(Calendar.MINUTE, 0);
        calendarTo.set(Calendar.SECOND, 0);
        calendarTo.set(Calendar.MILLISECOND, 0);

        final long milliseconds1 = calendarTo.getTimeInMillis() - calendarFrom.getTimeInMillis();
        // Rounded, since a daylight-saving change makes a day an hour shorter or longer.
        return (int) Math.round(milliseconds1 / (double) TimeUnit.DAYS.toMillis(1));
    }

    private final void loadAllHadiths() {
        LogTags.getDefaultLogTag().d("Loading allHadiths...");

        final LocaleInfo currentLanguage = LanguageManager.INSTANCE.getCurrentLanguage();
        // The sort order is what the queries use as languageId.
        final int currentLanguageId = currentLanguage.getSortOrder();
        final int languageOneId = LanguageManager.INSTANCE.getLanguageOne().getSortOrder();

        final List<Hadith> hadithOneTexts = loadHadiths(languageOneId);
        final List<Hadith> hadithTexts = loadHadiths(currentLanguageId);
        final List<String> references = loadReferenceTexts(currentLanguageId);

        final ArrayList<Hadith> hadiths = new ArrayList<Hadith>();
        // Throws InternalError when the two languages have different hadith counts, since texts
        // are paired only by position.
        if (hadithOneTexts.size() != hadithTexts.size()) {
            throw new InternalError("Could not load Hadiths");
        }

        int index = 0;
        for (Hadith hadith : hadithOneTexts) {
            // When the current language is the first language, no second text is stored.
            final String hadithText = currentLanguageId == languageOneId ? null : hadithTexts.get(index).getText();
            hadiths.add(new Hadith(
                    hadith.getBook(),
                    hadith.getChapter(),
                    hadith.getHadithNumber(),
                    hadith.getSection(),
                    hadith.getText(),
                    hadithText,
                    references.get(index)));
            index++;
        }
        allHadiths = hadiths;
        LogTags.getDefaultLogTag().d("allHadiths did load");
    }

    private final List<Hadith> loadHadiths(int languageId) {
        // There is no ORDER BY, so pairing in loadAllHadiths depends on both language queries
        // returning rows in matching order.
        final String query = "SELECT Hadith.id, sayerId, subjectId, referenceId, text from Hadith INNER JOIN HadithText on Hadith.id = HadithText.hadithId WHERE languageId = " + languageId;
        final Cursor cursor = DataManager.Companion.getInstance().getMainDatabase().getReadableDatabase().rawQuery(query, null);
        final ArrayList<Hadith> hadiths = new ArrayList<Hadith>();
        // An empty result leaves the list empty rather than failing.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                final int id = cursor.getInt(0);
                final int sayerId = cursor.getInt(1);
                final int subjectId = cursor.getInt(2);
                final int referenceId = cursor.getInt(3);
                final String text = cursor.getString(4);

                // Only the first-language text is set here; loadAllHadiths fills the second text
                // and the reference.
                hadiths.add(new Hadith(id, sayerId, subjectId, referenceId, text, null, ""));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return hadiths;
    }

    private final List<String> loadReferenceTexts(int languageId) {
        final String query = "SELECT Reference.id, text from Reference INNER JOIN ReferenceText on Reference.id = ReferenceText.referenceId WHERE languageId = " + languageId;
        final Cursor cursor = DataManager.Companion.getInstance().getMainDatabase().getReadableDatabase().rawQuery(query, null);
        final ArrayList<String> references = new ArrayList<String>();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                // Column 0, the reference id, is read by the query but not kept.
                final String text = cursor.getString(1);

                references.add(text);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return references;
    }
}
