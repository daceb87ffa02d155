/*
 * Keeps the app's list of languages, read once from the Language table, and the selected language,
 * both in static state shared through INSTANCE. initialize must run first: it loads the list and
 * then restores the saved choice. Every lookup by id or code scans that list. setLanguage makes a
 * choice take effect by setting the JVM default locale, updating resource configurations and
 * rebuilding the font interceptor. On a real change it also rewrites related settings and signals
 * the change. Activities can take the same locale through applyOverrideLocale.
 */
package net.cyteria.mydailyhadith.store;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.view.ContextThemeWrapper;

import app.hadith.ui.AppStore;
import app.hadith.ui.LocalizationEvents;

import app.hadith.fragment.NotificationTextType;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.cyteria.mydailyhadith.model.Language;
import net.cyteria.mydailyhadith.model.WritingDirection;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.R;
import com.flurry.android.FlurryAgent;

import io.github.inflationx.viewpump.ViewPump;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class LanguageManager {
    /**
     * Set only by setLanguages, and null until loadLanguages runs, so findLanguageById and
     * findLanguageByCode need initialize to have run first.
     */
    public static List<Language> languages;
    /**
     * Resolved on the first getDefaultLanguage call and cached after that, so it reflects the
     * language list as it stood at that moment.
     */
    private static final Lazy<Language> defaultLanguageLazy = LazyKt.lazy(DefaultLanguageResolver.INSTANCE);

    public static final LanguageManager INSTANCE = new LanguageManager();
    /**
     * Null until the first setLanguage call. While it is null, applyLanguage and
     * applyOverrideLocale fall back to the English locale (id 3).
     */
    private static Language selectedLanguage;

    private LanguageManager() {}

    private void restoreSavedLanguage() {
        // -1 marks that no language was saved, so the default resolver picks one from the device
        // locale. A saved id missing from the list yields null, which setLanguage still stores
        // when nothing is selected yet.
        int savedLanguageId = SettingsManager.INSTANCE.getCurrentLanguageId();
        Language resolvedLanguage = savedLanguageId != -1
                ? findLanguageById(savedLanguageId)
                : getDefaultLanguage();

        // When nothing is selected yet, setLanguage only stores and applies the language, so a
        // restore at startup does not rewrite settings or run the change handling.
        setLanguage(resolvedLanguage);
    }

    private void loadLanguages() {
        List<Language> loadedLanguages = new ArrayList<>();

        // Columns are read by position, so the SELECT order id, name, locale, direction, index
        // must match the getters below. index is bracketed because it is an SQL keyword.
        try (Cursor cursor = StorageSetup.HadithDatabase.INSTANCE.getReadableDatabase().rawQuery(
                "SELECT id, name, locale, direction, [index] FROM Language",
                null)) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String locale = cursor.getString(2);
                // Android uses the legacy code "in" for Indonesian
                if (Objects.equals(locale, "id")) {
                    locale = "in";
                }

                int directionValue = cursor.getInt(3);
                WritingDirection direction = WritingDirection.Companion.fromCode(directionValue);

                int index = cursor.getInt(4);
                loadedLanguages.add(new Language(id, direction, locale, name, index));
            }
        } catch (SQLException error) {
            String message = error.getLocalizedMessage();
            if (message != null) {
                LogTags.getDataLogTag().d(message);
            }
        }

        setLanguages(loadedLanguages);
    }

    /**
     * Writes the locale and its matching layout direction into the context's live resource
     * configuration, so resources read afterwards follow the locale, including right-to-left
     * mirroring.
     */
    private void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * This accessor and the fixed-id ones below return null when the list has no language with
     * that id. setLanguage treats Arabic (id 1) apart, and English (id 3) supplies the fallback locale.
     */
    public final Language getArabic() {
        return findLanguageById(1);
    }

    public final Language getSelectedLanguage() {
        return selectedLanguage;
    }

    public final Language getPersian() {
        return findLanguageById(2);
    }

    public final Language getEnglish() {
        return findLanguageById(3);
    }

    public final Language getDari() {
        return findLanguageById(4);
    }

    public final Language getLanguageId5() {
        return findLanguageById(5);
    }

    public final Language getLanguageId6() {
        return findLanguageById(6);
    }

    public final void applyLanguage(Context appContext) {
        String languageCode = selectedLanguage != null
                ? selectedLanguage.getLocale()
                : null;
        if (languageCode == null) {
            languageCode = getEnglish().getLocale();
        }

        // Only a language code is used, with no region. Setting the JVM default makes later
        // Locale.getDefault calls agree with the app.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        applyLocale(appContext, locale);

        // The application context has its own resources, so it is updated separately. This is
        // skipped when the passed context already is the application context, which avoids
        // applying twice.
        Context appContextFromContext = appContext.getApplicationContext();
        if (!Objects.equals(appContextFromContext, appContext)) {
            applyLocale(appContextFromContext, locale);
        }

        ViewPump.Companion viewPump = ViewPump.Companion;
        // The interceptor is rebuilt on each call, so the body font path is looked up afresh after
        // every locale change.
        CalligraphyConfig config = new CalligraphyConfig.Builder()
                .setDefaultFontPath(AppStore.AppFonts.INSTANCE.getBodyFontPath())
                .setFontAttrId(R.attr.fontPath)
                .build();

        viewPump.init(viewPump.builder().addInterceptor(new CalligraphyInterceptor(config)).build());
    }

    public final Language getDefaultLanguage() {
        return defaultLanguageLazy.getValue();
    }

    public final List<Language> getLanguages() {
        return languages;
    }

    /**
     * applyOverrideConfiguration must run before the wrapper's resources are first accessed, or
     * Android rejects it. Only the locale is put into this configuration.
     */
    public final void applyOverrideLocale(ContextThemeWrapper context) {
        Configuration config = new Configuration();

        String languageCode = selectedLanguage != null
                ? selectedLanguage.getLocale()
                : null;
        if (languageCode == null) {
            languageCode = getEnglish().getLocale();
        }
        Locale locale = new Locale(languageCode);
        config.setLocale(locale);

        context.applyOverrideConfiguration(config);
    }

    /**
     * A linear scan that returns the first match, so with duplicate ids the earlier row wins. It
     * returns null when nothing matches.
     */
    public final Language findLanguageById(int id) {
        Iterator<Language> iterator = getLanguages().iterator();

        while (iterator.hasNext()) {
            Language language = iterator.next();
            if (language.getId() == id) {
                return language;
            }
        }

        return null;
    }

    /**
     * Returns the first language whose locale equals the code, or null if there is none.
     */
    public final Language findLanguageByCode(String locale) {
        Iterator<Language> iterator = getLanguages().iterator();

        while (iterator.hasNext()) {
            Language language = iterator.next();
            if (StringsKt.equals(locale, language.getLocale(), false)) {
                return language;
            }
        }

        return null;
    }

    public final void setLanguage(Language language) {
        // The previous choice decides the path. None means startup, which only stores and applies.
        // Otherwise a null or an equal language is ignored.
        Language prevSelectedLang = selectedLanguage;

        if (prevSelectedLang == null) {
            selectedLanguage = language;
            this.applyLanguage(App.Companion.getAppContext());
        } else if (!Objects.equals(prevSelectedLang, language) &&
                language != null) {
            // The id is persisted first, so a restart brings this choice back through
            // restoreSavedLanguage.
            SettingsManager.INSTANCE.setCurrentLanguageId(language.getId());

            selectedLanguage = language;
            applyLanguage(App.Companion.getAppContext());
            FlurryAgent.logEvent("Language",
                    MapsKt.mapOf(TuplesKt.to("lang",
                            language.getLocale())));

            SettingsManager.General.INSTANCE.resetPreferredCalendar();
            NotificationTextType translationTextType = NotificationTextType.Translation;
            NotificationTextType arabicTextType = NotificationTextType.Arabic;
            // Arabic gets translation id 0 and Arabic notification text. Any other language uses its
            // own id as the translation id, with Translation text.
            int defaultHadithTranslationId;
            if (!Objects.equals(selectedLanguage, this
                    .getArabic())) {
                Language current = selectedLanguage;
                defaultHadithTranslationId = current.getId();
                translationTextType = NotificationTextType.Translation;
            } else {
                defaultHadithTranslationId = 0;
                translationTextType = arabicTextType;
            }

            SettingsManager.General instance = SettingsManager.General.INSTANCE;
            // The stored text type survives only if it is ArabicAndTranslation and the new
            // language is not id 1, or if it is Arabic and the previous language was not id 1.
            // E.g. id 2 to id 4 with Arabic keeps Arabic; id 1 to id 2 with Arabic becomes
            // Translation; id 2 to id 1 with ArabicAndTranslation becomes Arabic.
            instance.setLanguage(instance.getLanguage() == NotificationTextType.ArabicAndTranslation && !Objects.equals(selectedLanguage, getArabic()) || instance.getLanguage() == arabicTextType && !Objects.equals(prevSelectedLang,
                    getArabic()) ? instance.getLanguage() : translationTextType);
            AppGroupStore appGroupStore = AppGroupStore.INSTANCE;
            appGroupStore.onSettingsChanged(language);

            instance.setCurrentTranslationId(defaultHadithTranslationId);

            // All settings are written before this intent reaches the local broadcast manager, so
            // handlers of the localization-changed action read the new values.
            Intent localIntent = new Intent(LocalizationEvents.INSTANCE.getLocalizationChangedAction());
            LocalBroadcastManager.getInstance(App.Companion.getAppContext()).sendBroadcast(localIntent);
        }
    }

    public final void setLanguages(List<Language> list) {
        languages = list;
    }

    /**
     * Order matters, because restoreSavedLanguage looks ids up in the list that loadLanguages
     * installs.
     */
    public final void initialize() {
        loadLanguages();
        restoreSavedLanguage();
    }

}
