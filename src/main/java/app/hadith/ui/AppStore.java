/*
 * Groups app-wide UI helpers: the store build, text direction, per-language fonts, dates in the
 * user's calendar, and store navigation. Most methods read the LanguageManager or
 * SettingsManager.General singletons on each call, so their results follow the current settings
 * rather than values cached here. StoreRouter dispatches on getStore() to a store helper. Each of
 * the three store helper classes checks isIntentResolvable before starting an activity.
 * DateFormatter shifts the date by the configured offset before formatting it.
 */
package app.hadith.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Toast;

import net.cyteria.mydailyhadith.model.Language;
import net.cyteria.mydailyhadith.model.WritingDirection;
import util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.store.LogTags;
import net.cyteria.mydailyhadith.store.SettingsManager;

public final class AppStore {

public static final AppStore INSTANCE = new AppStore();

private AppStore () {
        // Prevent instantiation
        }

/**
 * StoreRouter reads this on each call and branches on the result.
 */
public final StoreType getStore() {
        return StoreType.GooglePlay;
}

public final boolean isRightToLeft() {
    Language selectedLanguage;
    LanguageManager lm;

        lm = LanguageManager.INSTANCE;
        selectedLanguage = lm.getSelectedLanguage();

        // Returns false when no language is selected, because the null direction never equals
        // RightToLeft.
        return (selectedLanguage != null ? selectedLanguage.getWritingDirection() : null) == WritingDirection.RightToLeft;
        }

public static final class AppFonts {

    /**
     * These are asset file names. The path getters prefix them with "fonts/" to form asset paths.
     */
    private static final String iranSansFont = "IRANSans.ttf";

    private static final String iranSansBoldFont = "IRANSans_Bold.ttf";

    private static final String uthmanFont = "SA_UthmanTN1_Ver10.ttf";

    private static final String abdoFont = "Abdo-normal.otf";

    private static final String abdoSemiBoldFont = "Abdo-semiBold.otf";

    public static final AppFonts INSTANCE = new AppFonts();

    private AppFonts() {
    }

    /**
     * Arabic maps to the Abdo face, and Persian and Dari map to IRANSans. Any other language, or
     * no selection, returns an empty string, which loadBodyTypeface answers with Typeface.DEFAULT.
     */
    public final String getBodyFontPath() {
    LanguageManager languageManager;

        languageManager = LanguageManager.INSTANCE;
        if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getArabic())) {
            return "fonts/" + abdoFont;
        } else if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getPersian())) {
            return "fonts/" + iranSansFont;
        } else if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getDari())) {
            return "fonts/" + iranSansFont;
        } else {
            return "";
        }
        }

/**
 * Unlike the body font, Arabic maps to IRANSans here too, so all three listed languages share one
 * secondary face.
 */
public final String getSecondaryFontPath() {
    LanguageManager languageManager;

        languageManager = LanguageManager.INSTANCE;
        if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getArabic())) {
            return "fonts/" + iranSansFont;
        } else if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getPersian())) {
            return "fonts/" + iranSansFont;
        } else if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getDari())) {
            return "fonts/" + iranSansFont;
        } else {
            return "";
        }
        }

public final String getUthmanFontPath() {
    return "fonts/" + uthmanFont;
        }

/**
 * The name must match the asset file exactly, spaces included, because createFromAsset looks it up
 * by path.
 */
public final String getUthmanRegularFileName() {
    return "SA_UthmanTN1 Ver10-D.otf";
        }

public final String getUthmanNdFileName() {
    return "SA_UthmanTN1 Ver10-ND.otf";
        }

public final String getUthmanRegularPath() {
    return "fonts/" + getUthmanRegularFileName();
        }

public final String getUthmanNdPath() {
    return "fonts/" + getUthmanNdFileName();
        }

/**
 * Each call reads the asset again and builds a new Typeface. Nothing is cached here.
 */
public final Typeface loadUthmanRegularTypeface() {
    Typeface typeface;
    Context context;
    android.content.res.AssetManager assets;

        if ((getUthmanRegularFileName().length() == 0)) {
            typeface = Typeface.DEFAULT;
            return typeface;
        }
        context = App.Companion.getAppContext();
        assets = context.getAssets();
        typeface = Typeface.createFromAsset(assets, getUthmanRegularPath());
        return typeface;
        }

public final Typeface loadUthmanNdTypeface() {
    Typeface typeface;
    Context context;
    android.content.res.AssetManager assets;

        if ((getUthmanNdFileName().length() == 0)) {
            typeface = Typeface.DEFAULT;
            return typeface;
        }
        context = App.Companion.getAppContext();
        assets = context.getAssets();
        typeface = Typeface.createFromAsset(assets, getUthmanNdPath());
        return typeface;
        }

/**
 * The choice is keyed on the current translation id, not the selected UI language. Arabic's id
 * gives Abdo, Persian's or Dari's id gives IRANSans, and any other id gives Typeface.DEFAULT.
 */
public final Typeface loadSettingsTypeface() {
    SettingsManager.General general;
    LanguageManager languageManager;
    String fontName;
    Typeface typeface;
    Context context;
    android.content.res.AssetManager assets;

        general = SettingsManager.General.INSTANCE;
        languageManager = LanguageManager.INSTANCE;
        if ((general.getCurrentTranslationId() == languageManager.getArabic().getId())) {
            fontName = abdoFont;
            context = App.Companion.getAppContext();
            assets = context.getAssets();
            typeface = Typeface.createFromAsset(assets, "fonts/" + fontName);
            return typeface;
        } else if ((general.getCurrentTranslationId() == languageManager.getPersian().getId()) || (general.getCurrentTranslationId() == languageManager.getDari().getId())) {
            fontName = iranSansFont;
            context = App.Companion.getAppContext();
            assets = context.getAssets();
            typeface = Typeface.createFromAsset(assets, "fonts/" + fontName);
            return typeface;
        } else {
            typeface = Typeface.DEFAULT;
            return typeface;
        }
        }

/**
 * An empty path means a language with no bundled face. That case returns Typeface.DEFAULT instead
 * of attempting an asset lookup.
 */
public final Typeface loadBodyTypeface() {
    Typeface typeface;
    Context context;
    android.content.res.AssetManager assets;

        if ((getBodyFontPath().length() == 0)) {
            typeface = Typeface.DEFAULT;
            return typeface;
        }
        context = App.Companion.getAppContext();
        assets = context.getAssets();
        typeface = Typeface.createFromAsset(assets, getBodyFontPath());
        return typeface;
        }

/**
 * The guard reads getBodyFontPath while the asset comes from getSecondaryFontPath. Both return
 * empty for exactly the same languages, so the check gives the same answer either way.
 */
public final Typeface loadSecondaryTypeface() {
    Typeface typeface;
    Context context;
    android.content.res.AssetManager assets;

        if ((getBodyFontPath().length() == 0)) {
            typeface = Typeface.DEFAULT;
            return typeface;
        }
        context = App.Companion.getAppContext();
        assets = context.getAssets();
        typeface = Typeface.createFromAsset(assets, getSecondaryFontPath());
        return typeface;
        }
    }

    public static final class StoreRouter {

        public static final StoreRouter INSTANCE = new StoreRouter();

        private StoreRouter() {
        }

        /**
         * Queries the package manager for activities matching the intent, with no flags. One match
         * is enough for true, so callers can skip startActivity when nothing would handle the
         * intent.
         */
        public final boolean isIntentResolvable(Intent intent) {
            int size;
            PackageManager manager = App.Companion.getAppContext().getPackageManager();
            List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
            size = list.size();
            if (size > 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Opens the developer listing in whichever store getStore reports. The GooglePlay case
         * starts its intent directly, with no resolvability check. The other cases go through
         * helpers that check first. Myket is passed the running app's package name as the
         * developer id.
         */
        public final void openCurrentStore(Activity activity) {
            StoreType currentStore;
            String packageName;
            AppStore appStore = AppStore.INSTANCE;
            currentStore = appStore.getStore();
            StoreType storeType = currentStore;
            switch (storeType) {
                case GooglePlay:
                    Intent appMarketIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDev"));
                    activity.startActivity(appMarketIntent);
                    break;
                case AppGallery:
                    GenericMarketStore.INSTANCE.openDeveloperPage("exampledev", activity);
                    break;
                case Amazon:
                    GenericMarketStore.INSTANCE.openDeveloperPage("exampledev", activity);
                    break;
                case Cafebazaar:
                    BazaarStore.INSTANCE.openDeveloperPage("exampleauthor", activity);
                    break;
                case Myket:
                    MyketStore myketStore = MyketStore.INSTANCE;
                    packageName = App.Companion.getAppContext().getPackageName();
                    myketStore.openDeveloperPage(packageName, activity);
                    break;
                default:
                    break;
            }
        }

        /**
         * For GooglePlay, this first tries the market scheme. If no app handles it, it falls back
         * to the web details page. Every other store opens its app page through its helper's
         * openStorePage.
         */
        public final void rateApp(Activity activity) {
            AppStore appStore = AppStore.INSTANCE;
            if (appStore.getStore() == StoreType.GooglePlay) {
                Uri uri = Uri.parse("market://details?id=com.example.mydailyhadith");
                Intent goToGooglePlay = new Intent("android.intent.action.VIEW", uri);
                // NO_HISTORY keeps the store screen out of the history stack. MULTIPLE_TASK
                // together with NEW_DOCUMENT starts it as a separate document task.
                goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    activity.startActivity(goToGooglePlay);
                } catch (ActivityNotFoundException ex) {
                    // The fallback URL is built from the runtime package name, not from the fixed
                    // id in the market URI above.
                    Intent openInBrowser = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + App.Companion.getAppContext().getPackageName()));
                    activity.startActivity(openInBrowser);
                }
            } else if (appStore.getStore() == StoreType.AppGallery) {
                GenericMarketStore.INSTANCE.openStorePage(activity);
            } else if (appStore.getStore() == StoreType.Amazon) {
                GenericMarketStore.INSTANCE.openStorePage(activity);
            } else if (appStore.getStore() == StoreType.Cafebazaar) {
                BazaarStore.INSTANCE.openStorePage(activity);
            } else if (appStore.getStore() == StoreType.Myket) {
                MyketStore.INSTANCE.openStorePage(activity);
            }
        }
    }

    public static final class DateFormatter {

        public static final DateFormatter INSTANCE = new DateFormatter();

        private static final String notLocalizedMarker = "\u274c[NOT-LOCALIZED]\u274c";

        private DateFormatter() {
        }

        /**
         * Shifts the date by the calendar offset from settings, using DateUtils, and then branches
         * on the configured calendar type. Only the Gregorian branch uses dateFormatString as a
         * SimpleDateFormat pattern. The Hijri branch builds fixed day, month, year text and reads
         * the pattern only to check whether it contains G.
         */
        public final String formatDate(Date date, String dateFormatString) {
            SettingsManager.General general;
            Date adjustedDate;
            Locale locale;
            general = SettingsManager.General.INSTANCE;
            adjustedDate = DateUtils.addDaysWithCalendar(date, general.getCalendarType(), general.getCalendarOffset());
            locale = Locale.getDefault();
            if (general.getCalendarType() == CalendarType.IslamicUmmAlQura) {
                // Performs the same conversion as CalendarType.formatDate, but on the
                // offset-adjusted date.
                String hijriText = String.format("%d %s %d", CalendarType.calendarFields(adjustedDate, "islamic-umalqura", Locale.getDefault()));
                // The fixed suffix is appended only when the pattern contains G and the selected
                // language is Arabic. Every other language gets the bare text.
                if (dateFormatString.contains("G")) {
                    LanguageManager languageManager = LanguageManager.INSTANCE;
                    if (Objects.equals(languageManager.getSelectedLanguage(), languageManager.getArabic())) {
                        return hijriText + " \u0647\u200D";
                    } else {
                        return hijriText;
                    }
                } else {
                    return hijriText;
                }
            } else if (general.getCalendarType() == CalendarType.Persian) {
                Object[] shamsiDate = CalendarType.calendarFields(adjustedDate, "persian", locale);
                // Uses the same layout as the Persian branch of CalendarType.formatDate, but with
                // the adjusted date and a locale read once above.
                String formattedDay = String.format(locale, "%02d", shamsiDate[0]);
                String persianMonthString = (String) shamsiDate[1];
                String formattedYear = String.format(locale, "%04d", shamsiDate[2]);
                String persianText = formattedDay + " " + persianMonthString + " " + formattedYear;
                // Arabic yeh is replaced by the Persian one
                return persianText.replace("\u064a", "\u06cc");
            } else {
                // Removes " G", so the default pattern "dd MMMM yyyy G" becomes "dd MMMM yyyy" and
                // prints no era. A G without a leading space stays in the pattern and is formatted
                // by SimpleDateFormat.
                dateFormatString = dateFormatString.replace(" G", "");
                Calendar calendar = Calendar.getInstance(locale);
                calendar.setTime(adjustedDate);
                SimpleDateFormat formatter = new SimpleDateFormat(dateFormatString, locale);
                dateFormatString = formatter.format(calendar.getTime());
                return dateFormatString;
            }
        }

        public final String getNotLocalizedMarker() {
            return notLocalizedMarker;
        }

        public static final class DirectionMarks {

            private static final String leftToRightMark = "\u200E";

            private static final String rightToLeftMark = "\u200F";

            private static final String narrowNoBreakSpace = "\u202F";

            private static final String noBreakSpace = "\u00A0";

            public static final DirectionMarks INSTANCE = new DirectionMarks();

            private DirectionMarks() {
            }

            public final String getLeftToRightMark() {
                return leftToRightMark;
            }

            public final String getRightToLeftMark() {
                return rightToLeftMark;
            }
        }

    }

    public static final class GenericMarketStore {

        public static final GenericMarketStore INSTANCE = new GenericMarketStore();

        private GenericMarketStore() {
        }

        /**
         * Passes the fixed app id to openAppInStore.
         */
        public final void openStorePage(Activity activity) {
            String id = "com.example.mydailyhadith";
            openAppInStore(id, activity);
        }

        /**
         * If no app resolves the appmarket URI, this returns silently without showing any message.
         */
        public final void openAppInStore(String packageName, Activity activity) {
            Intent urlIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("appmarket://details?id=com.example.mydailyhadith"));
            LogTags.getDefaultLogTag().d(packageName);
            StoreRouter router = StoreRouter.INSTANCE;
            if (router.isIntentResolvable(urlIntent)) {
                activity.startActivity(urlIntent);
            }
        }

        /**
         * Nothing happens when no app resolves the search URI.
         */
        public final void openDeveloperPage(String developerId, Activity activity) {
            Intent urlIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://search?q=ExampleDev"));
            LogTags.getDefaultLogTag().d(developerId);
            StoreRouter router = StoreRouter.INSTANCE;
            if (router.isIntentResolvable(urlIntent)) {
                activity.startActivity(urlIntent);
            }
        }
    }

    public static final class BazaarStore {

        public static final BazaarStore INSTANCE = new BazaarStore();

        private BazaarStore() {
        }

        public final void openStorePage(Activity activity) {
            String id = "com.example.mydailyhadith";
            openAppInStore(id, activity);
        }

        /**
         * The intent is pinned to one package with an EDIT action on a details URI built from
         * packageName. If that package cannot handle it, a short toast is shown instead.
         */
        public final void openAppInStore(String packageName, Activity activity) {
            Intent urlIntent = new Intent("android.intent.action.EDIT");
            urlIntent.setData(Uri.parse("bazaar://details?id=" + packageName));
            urlIntent.setPackage("com.farsitel.bazaar");
            StoreRouter router = StoreRouter.INSTANCE;
            if (router.isIntentResolvable(urlIntent)) {
                activity.startActivity(urlIntent);
            } else {
                showNotInstalledToast();
            }
        }

        public final void openDeveloperPage(String developerId, Activity activity) {
            Intent urlIntent = new Intent("android.intent.action.VIEW");
            // developerId becomes the value of the aid query parameter. For example, "abc"
            // produces a URI ending in "&aid=abc".
            urlIntent.setData(Uri.parse("bazaar://collection?slug=by_author&aid="+developerId));
            urlIntent.setPackage("com.farsitel.bazaar");
            StoreRouter router = StoreRouter.INSTANCE;
            if (router.isIntentResolvable(urlIntent)) {
                activity.startActivity(urlIntent);
            } else {
                showNotInstalledToast();
            }
        }

        /**
         * Uses the application context, so the toast does not depend on the calling activity.
         */
        private final void showNotInstalledToast() {
            Context context = App.Companion.getAppContext();
            Toast.makeText(context, R.string.Cafebazaar_Not_Installed, Toast.LENGTH_SHORT).show();
        }
    }

    public static final class MyketStore {

        public static final MyketStore INSTANCE = new MyketStore();

        private MyketStore() {
        }

        public final void openStorePage(Activity activity) {
            String id = "com.example.mydailyhadith";
            openAppInStore(id, activity);
        }

        /**
         * Tries the myket comment link first. If nothing handles it, this falls back to
         * BazaarStore.openAppInStore with the same packageName, which may in turn show its
         * not-installed toast.
         */
        public final void openAppInStore(String packageName, Activity activity) {
            String deepLink = "myket://comment?id=" + packageName;
            Intent myketIntent = new Intent();
            myketIntent.setAction("android.intent.action.VIEW");
            myketIntent.setData(Uri.parse(deepLink));
            StoreRouter router = StoreRouter.INSTANCE;
            if (router.isIntentResolvable(myketIntent)) {
                activity.startActivity(myketIntent);
            } else {
                BazaarStore cafeBazaarStore = BazaarStore.INSTANCE;
                cafeBazaarStore.openAppInStore(packageName, activity);
            }
        }

        /**
         * There is no fallback here. Without a handler for the developer link, nothing happens.
         */
        public final void openDeveloperPage(String developerId, Activity activity) {
            String deepLink = "myket://developer/" + developerId;
            Intent myketIntent = new Intent();
            myketIntent.setAction("android.intent.action.VIEW");
            myketIntent.setData(Uri.parse(deepLink));
            StoreRouter router = StoreRouter.INSTANCE;
            if (router.isIntentResolvable(myketIntent)) {
                activity.startActivity(myketIntent);
            }
        }
    }
}
