/*
 * Loads hadiths from the hadith database and works out which one belongs to each day.
 * loadAllHadiths reads original texts, translations and reference texts and pairs them by row
 * position into allHadiths, which the other accessors read through getAllHadiths. Today's hadith
 * comes from dayIndex plus the number of days since the start date, wrapped around the list.
 * loadPreviousDaysHadiths walks back from today to the start date to build a dated history. The
 * receiver reloads both lists on language or settings changes, and the history is also rebuilt
 * when it is read on a later day or when setDayIndex changes the index.
 */
package net.cyteria.mydailyhadith.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.hadith.ui.LocalizationEvents;
import app.hadith.ui.StartingHadithEvents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.UninitializedPropertyAccessException;
import kotlin.text.StringsKt;


import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.model.Language;

import net.cyteria.mydailyhadith.App;

import util.DateUtils;

public final class HadithStore {
    /**
     * Null until the first load, which makes getAllHadiths throw; within this class it is only
     * written through setAllHadiths.
     */
    public static List<Hadith> allHadiths;
    public static final HadithStore INSTANCE = new HadithStore();
    /**
     * Read from settings once, when the class is loaded; setDayIndex updates both this field and
     * the stored setting.
     */
    private static int dayIndex = SettingsManager.INSTANCE.getStartingHadith();
    private static final String TAG = "." + HadithStore.INSTANCE.getClass().getName();
    /**
     * Set to the epoch, so the first call to getPreviousDaysHadiths sees a different day and
     * builds the list.
     */
    private static Date lastLoadDate = new Date(0L);
    /**
     * An empty list also forces a build on first read.
     */
    private static List<Hadith> previousDaysHadiths = Collections.emptyList();

    static {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (java.util.Objects.equals(intent.getAction(), LocalizationEvents.INSTANCE.getLocalizationChangedAction())
                        || java.util.Objects.equals(intent.getAction(),
                                SettingsManager.NotificationKeys.INSTANCE.getTranslationChangedAction())) {
                    HadithStore store = HadithStore.INSTANCE;
                    store.loadAllHadiths();
                    // This order is needed: the history is built from allHadiths, so allHadiths
                    // must be reloaded first.
                    store.loadPreviousDaysHadiths();
                }
            }
        };
        App.Companion companion = App.Companion;
        LocalBroadcastManager.getInstance(companion.getAppContext())
                .registerReceiver(receiver, new IntentFilter(LocalizationEvents.INSTANCE.getLocalizationChangedAction()));
        LocalBroadcastManager.getInstance(companion.getAppContext())
                .registerReceiver(receiver, new IntentFilter(SettingsManager.NotificationKeys.INSTANCE.getTranslationChangedAction()));
    }

    /**
     * Both calendars are cut to midnight, so only whole calendar days count: a start at 9:00 two
     * days ago, read at 8:00 today, gives 2, not 1. A missing start date counts as today, giving
     * 0. The span is rounded to whole days, since a daylight-saving change makes a day an hour
     * shorter or longer.
     */
    private final int daysSinceStart() {
        Calendar start = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        Date startDate = SettingsManager.General.INSTANCE.getInstallationDate();
        start.setTime(startDate == null ? new Date() : startDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long millis = today.getTimeInMillis() - start.getTimeInMillis();
        return (int) Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }

    private final boolean isSameDay(Date date, Date other) {
        Calendar calendar = Calendar.getInstance();
        Calendar otherCalendar = Calendar.getInstance();
        calendar.setTime(date);
        otherCalendar.setTime(other);
        // Both the day of the year and the year must match; the same day of the year in a
        // different year gives false.
        if (calendar.get(Calendar.DAY_OF_YEAR) == otherCalendar.get(Calendar.DAY_OF_YEAR)) {
            if (calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR)) {
                return true;
            }
        }
        return false;
    }

    private final List<String> loadReferences(int languageId) {
        // Only the text column is kept, and loadAllHadiths pairs these texts with hadiths purely
        // by list position.
        String sql = "SELECT Reference.id, text from Reference INNER JOIN ReferenceText on Reference.id = ReferenceText.referenceId WHERE languageId = "
                + languageId;
        List<String> list = new ArrayList<>();
        try (Cursor cursor = StorageSetup.HadithDatabase.INSTANCE.getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                String text = cursor.getString(1);
                list.add(text);
            }
        } catch (SQLException e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage != null) {
                LogTags.getDataLogTag().d(localizedMessage);
            }
        }
        return list;
    }

    private final List<Hadith> loadHadiths(int languageId) {
        String sql = "SELECT Hadith.id, sayerId, subjectId, referenceId, text from Hadith INNER JOIN HadithText on Hadith.id = HadithText.hadithId WHERE languageId = "
                + languageId;
        List<Hadith> list = new ArrayList<>();
        try (Cursor cursor = StorageSetup.HadithDatabase.INSTANCE.getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int sayerId = cursor.getInt(1);
                int subjectId = cursor.getInt(2);
                int referenceId = cursor.getInt(3);
                String text = cursor.getString(4);
                if (languageId == 1) {
                    // Text in this language drops Arabic commas and zero-width non-joiners.
                    text = StringsKt.trimEnd(text.replace("\u060c", "").replace("\u200c", ""), '.');
                }
                // Translation starts as null and reference as empty; loadAllHadiths fills both in.
                list.add(new Hadith(id, sayerId, subjectId, referenceId, text, null, ""));
            }
        } catch (SQLException e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage != null) {
                LogTags.getDataLogTag().d(localizedMessage);
            }
        }
        return list;
    }

    private final void loadAllHadiths() {
        LogTags.getDefaultLogTag().d("Loading allHadiths...");
        LanguageManager languageManager = LanguageManager.INSTANCE;
        Language currentLanguage = languageManager.getSelectedLanguage();
        int referenceLanguageId = currentLanguage.getId();
        SettingsManager.General general = SettingsManager.General.INSTANCE;
        int translationLanguageId;
        // A stored translation language of zero or less falls back to the current language.
        if (general.getCurrentTranslationId() > 0) {
            translationLanguageId = general.getCurrentTranslationId();
        } else {
            Language language = languageManager.getSelectedLanguage();
            translationLanguageId = language.getId();
        }
        // Three lists are read: originals in the original language, translations in the chosen
        // language, and references in the current language.
        int originalLanguageId = languageManager.getArabic().getId();
        List<Hadith> originals = loadHadiths(originalLanguageId);
        List<Hadith> translations = loadHadiths(translationLanguageId);
        List<String> references = loadReferences(referenceLanguageId);
        ArrayList<Hadith> hadiths = new ArrayList<>();
        // Only originals and translations are compared by size; the references list is indexed the
        // same way, so it must have at least as many rows as there are originals.
        if (originals.size() != translations.size()) {
            throw new InternalError("Could not load Hadiths");
        }
        int index = 0;
        for (Hadith hadith : originals) {
            // No translation is attached when every language is the original one.
            String translation = referenceLanguageId == originalLanguageId && referenceLanguageId == translationLanguageId
                    ? null
                    : translations.get(index).getText();
            hadiths.add(new Hadith(hadith.getId(), hadith.getSayerId(), hadith.getSubjectId(), hadith.getReferenceId(),
                    hadith.getText(), translation, references.get(index)));
            index++;
        }
        // Replaces the list as a whole, so Hadith objects handed out earlier are no longer the
        // ones in allHadiths.
        setAllHadiths(hadiths);
        LogTags.getDefaultLogTag().d("allHadiths did load");
    }

    private final void loadPreviousDaysHadiths() {
        Log.d("", "loadPreviousDaysHadiths");
        // getAllHadiths throws here if nothing is loaded yet, before any other state has changed.
        previousDaysHadiths = getAllHadiths();
        ArrayList<Hadith> list = new ArrayList<>();
        Date date = DateUtils.startOfDay(new Date());
        Date startDate = SettingsManager.General.INSTANCE.getInstallationDate();
        Date start = DateUtils.startOfDay(startDate == null ? new Date() : startDate);
        // getCurrentHadith returns an element of allHadiths, so this normally finds its position;
        // -1 falls back to the first entry.
        int index = getAllHadiths().indexOf(getCurrentHadith());
        if (index == -1) {
            index = 0;
        }
        // Today's entry is the shared object, dated now by getCurrentHadith, while the earlier
        // days below are copies.
        list.add(getCurrentHadith());
        // Walk back one day at a time until the start date, wrapping around the list; a start date
        // after today adds no earlier days.
        while (!isSameDay(start, date) && date.after(start)) {
            date = previousDay(date);
            if (--index < 0) {
                index += getAllHadiths().size();
            }
            if (index >= 0 && index < getAllHadiths().size()) {
                Hadith hadith = getAllHadiths().get(index);
                // Each day gets its own copy, so setting its date does not change the shared
                // object in allHadiths.
                Hadith copy = new Hadith(hadith.getId(), hadith.getSayerId(), hadith.getSubjectId(),
                        hadith.getReferenceId(), hadith.getText(), hadith.getTranslation(), hadith.getReference());
                copy.setDate(date);
                list.add(copy);
            }
        }
        previousDaysHadiths = list;
        // Stores the build time, so getPreviousDaysHadiths rebuilds once the calendar day changes.
        lastLoadDate = new Date();
    }

    private final Date previousDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    public final List<Hadith> getPreviousDaysHadiths() {
        // Rebuilds when the last build was on a different day, or when the list is empty.
        if (!isSameDay(new Date(), lastLoadDate) || previousDaysHadiths.isEmpty()) {
            loadPreviousDaysHadiths();
        }
        return previousDaysHadiths;
    }

    // Today's hadith moves one entry forward per day from the configured day index.
    public final Hadith getCurrentHadith() {
        // Example: dayIndex 5 and 12 days since the start with 10 hadiths gives (4 + 12) % 10 = 6;
        // dayIndex 1 on the start day gives 0. A negative remainder fails the range check and
        // falls back to entry 0, and an empty list throws ArithmeticException here.
        int index = (dayIndex - 1 + daysSinceStart()) % getAllHadiths().size();
        if (index >= 0 && index < getAllHadiths().size()) {
            Hadith hadith = getAllHadiths().get(index);
            // The date is set on the shared object in allHadiths, so every holder of that object
            // sees it.
            hadith.setDate(new Date());
            return hadith;
        }
        return getAllHadiths().get(0);
    }

    public final Hadith findHadith(int hadithId) {
        int size = getAllHadiths().size();
        // Assumes the hadith with id n is at position n - 1; an id outside 1..size returns null.
        int index = hadithId - 1;
        if (!(index >= 0 && index < size)) {
            return null;
        }
        return getAllHadiths().get(index);
    }

    public final Hadith getHadithById(int hadithId, int languageId) {
        // Reads a single row; the result has no translation and an empty reference, and is null
        // when no row matches or the query fails.
        String sql = "SELECT Hadith.id, sayerId, subjectId, referenceId, text from Hadith INNER JOIN HadithText on Hadith.id = HadithText.hadithId WHERE Hadith.id = "
                + hadithId + " AND languageId = " + languageId;
        try (Cursor cursor = StorageSetup.HadithDatabase.INSTANCE.getReadableDatabase().rawQuery(sql, null)) {
            if (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int sayerId = cursor.getInt(1);
                int subjectId = cursor.getInt(2);
                int referenceId = cursor.getInt(3);
                String text = cursor.getString(4);
                if (languageId == 1) {
                    text = StringsKt.trimEnd(text.replace("\u060c", "").replace("\u200c", ""), '.');
                }
                return new Hadith(id, sayerId, subjectId, referenceId, text, null, "");
            }
        } catch (SQLException e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage != null) {
                LogTags.getDataLogTag().d(localizedMessage);
            }
        }
        return null;
    }

    public final void setAllHadiths(List<Hadith> hadiths) {
        allHadiths = hadiths;
    }

    /**
     * Only a different value is saved to settings, rebuilds the history, goes to AppGroupStore and
     * is broadcast; the same value changes nothing.
     */
    public final void setDayIndex(int index) {
        int previous = HadithStore.dayIndex;
        HadithStore.dayIndex = index;
        if (previous != index) {
            SettingsManager.INSTANCE.setStartingHadith(HadithStore.dayIndex);
            // The history is rebuilt before the broadcast, so receivers read the new list.
            loadPreviousDaysHadiths();
            AppGroupStore.INSTANCE.onSettingIdChanged(HadithStore.dayIndex);
            Intent intent = new Intent(StartingHadithEvents.INSTANCE.getStartingHadithChangedAction());
            LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(intent);
        }
    }

    private HadithStore() {}

    public final List<Hadith> getAllHadiths() {
        List<Hadith> hadiths = allHadiths;
        if (hadiths != null) {
            return hadiths;
        }
        throw new UninitializedPropertyAccessException("allHadiths has not been initialized");
    }

    public final int getDayIndex() {
        return dayIndex;
    }

    /**
     * Reloads only allHadiths; the history keeps its old entries until the next rebuild.
     */
    public final void reloadHadiths() {
        loadAllHadiths();
    }
}
