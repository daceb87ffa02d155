/*
 * Groups the app's language-dependent helpers as singleton nested classes, each reached through a
 * static INSTANCE created in a static initializer. DateFormatter turns a Date into text in one of
 * three ways, chosen by LanguageManager's current language, and FontFiles picks an asset font by
 * the same test. StoreUtils branches on SettingsManager's store type and hands rating and
 * developer-page requests to StoreLauncher, to MyketLauncher or to a plain VIEW intent. The
 * launchers call isIntentResolvable before starting an activity and fall back to another page or a
 * toast when nothing handles the intent. AppUtils itself keeps only the right-to-left flag.
 */
package net.cyteria.mydailyhadith.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.calendar.CalendarConverter;
import net.cyteria.mydailyhadith.calendar.CalendarType;
import net.cyteria.mydailyhadith.calendar.IslamicDate;
import net.cyteria.mydailyhadith.model.Language;
import net.cyteria.mydailyhadith.model.WritingDirection;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.store.SettingsManager;

public final class AppUtils {
    public static final AppUtils INSTANCE;

    /**
     * True when the language that is current when the class initializes writes right to left; it
     * is assigned only in the static initializer, so later language changes do not update it.
     */
    private static boolean rightToLeft;

    public final boolean getRightToLeft() {
        return rightToLeft;
    }

    private AppUtils() {
        super();
    }

    static {
        INSTANCE = new AppUtils();
        Language currentLanguage = LanguageManager.INSTANCE.getCurrentLanguage();
        // A null current language puts null on the left, which never equals RightToLeft, so the
        // flag stays false.
        rightToLeft = (currentLanguage != null ? currentLanguage.getWritingDirection() : null) == WritingDirection.RightToLeft;
    }

    public static final class DateFormatter {
        public static final DateFormatter INSTANCE;

        /**
         * Compares the current language with LanguageManager's Arabic and Persian languages; every
         * other language gets the device's default locale and SimpleDateFormat. dateFormat is used
         * as a pattern only in that last branch; the first two branches only test it for the era
         * letter G to decide whether to append a suffix.
         */
        public final String formatDate(Date date, String dateFormat) {
            Intrinsics.checkParameterIsNotNull(date, "date");
            Intrinsics.checkParameterIsNotNull(dateFormat, "dateFormat");
            String result;
            if (Intrinsics.areEqual(LanguageManager.INSTANCE.getCurrentLanguage(), LanguageManager.INSTANCE.getArabicLanguage())) {
                // Converts the date to an absolute day count and then into an Islamic date, so the
                // day count is the bridge between the two calendars.
                long dayCount = CalendarConverter.toDayCount(CalendarConverter.fromDate(date)).getDayCount();
                IslamicDate islamicDate = CalendarConverter.fromDayCount(CalendarType.ISLAMIC, dayCount);
                // Twelve month names, indexed by month minus one; a month outside 1 to 12 would
                // throw ArrayIndexOutOfBoundsException.
                String[] monthsList = new String[]{"\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
                        "\u0631\u0628\u064a\u0639 \u0627\u0644\u0623\u0648\u0644",
                        "\u0631\u0628\u064a\u0639 \u0627\u0644\u062b\u0627\u0646\u064a",
                        "\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0623\u0648\u0644\u0649",
                        "\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0622\u062e\u0631\u0629", "\u0631\u062c\u0628",
                        "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
                        "\u0630\u0648 \u0627\u0644\u0642\u0639\u062f\u0629",
                        "\u0630\u0648 \u0627\u0644\u062d\u062c\u0629"};
                // Gives day, month name and year separated by spaces, formatted in the default
                // locale; for example month 1 selects monthsList[0] and month 12 selects
                // monthsList[11].
                String trueDate = String.format("%d %s %d", Arrays.copyOf(new Object[]{islamicDate.getDay(), monthsList[islamicDate.getMonth() - 1], islamicDate.getYear()}, 3));
                Intrinsics.checkExpressionValueIsNotNull(trueDate, "java.lang.String.format(format, *args)");
                String islamicText = trueDate;
                // Any G in the pattern, even one with no space before it, adds the suffix.
                if (StringsKt.contains(dateFormat, "G", false)) {
                    islamicText = trueDate + " \u0647\u200d";
                }

                result = islamicText;
            } else if (Intrinsics.areEqual(LanguageManager.INSTANCE.getCurrentLanguage(), LanguageManager.INSTANCE.getPersianLanguage())) {
                Locale persianLocale = new Locale("fa");
                PersianDate persianDate = new PersianDate(date);
                // Day and year are zero padded to two and four places under the fa locale; for
                // example day 5 becomes 05 and year 987 becomes 0987.
                String persianDay = String.format(persianLocale, "%02d", Arrays.copyOf(new Object[]{persianDate.day}, 1));
                Intrinsics.checkExpressionValueIsNotNull(persianDay, "java.lang.String.format(locale, format, *args)");
                String persianMonth = persianDate.monthName;
                String persianYear = String.format(persianLocale, "%04d", Arrays.copyOf(new Object[]{persianDate.year}, 1));
                Intrinsics.checkExpressionValueIsNotNull(persianYear, "java.lang.String.format(locale, format, *args)");
                String dateText = persianDay + " " + persianMonth + " " + persianYear;
                // Unlike the Arabic branch, this test needs a space before G, so the pattern "G"
                // alone adds no suffix.
                if (StringsKt.contains(dateFormat, " G", false)) {
                    dateText = dateText + " \u0647.\u0634.";
                }
                // Arabic yeh is shown as Persian yeh.
                dateText = StringsKt.replace(dateText, "\u064a", "\u06cc", false);

                result = dateText;
            } else {
                Locale locale = Locale.getDefault();
                Calendar calendar = Calendar.getInstance(locale);
                calendar.setTime(date);
                // Drops the era so SimpleDateFormat does not print it: the default "dd MMMM yyyy
                // G" becomes "dd MMMM yyyy". A G with no space before it stays in the pattern.
                String pattern = StringsKt.replace(dateFormat, " G", "", false);
                SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern, locale);
                String formattedDate = dateFormatter.format(calendar.getTime());
                Intrinsics.checkExpressionValueIsNotNull(formattedDate, "dateFormatter.format(calendar.time)");
                result = formattedDate;
            }

            return result;
        }

        // Fills in the default arguments selected by the mask bits.
        public static String formatDate(final DateFormatter formatter, Date date, String dateFormat, int mask, Object marker) {
            // Bit 1 replaces date with the current time and bit 2 replaces dateFormat; for example
            // mask 3 formats now with "dd MMMM yyyy G", and mask 0 passes both arguments through
            // unchanged.
            if ((mask & 1) != 0) {
                date = new Date();
            }

            if ((mask & 2) != 0) {
                dateFormat = "dd MMMM yyyy G";
            }

            return formatter.formatDate(date, dateFormat);
        }

        private DateFormatter() {
            super();
        }

        static {
            INSTANCE = new AppUtils.DateFormatter();
        }

        public static final class RlmMark {
            /**
             * A single right-to-left mark (U+200F), exposed read-only through getRlmMark.
             */
            private static String rlmMark = "\u200f";

            public static final AppUtils.DateFormatter.RlmMark INSTANCE;

            public final String getRlmMark() {
                return rlmMark;
            }

            private RlmMark() {
                super();
            }

            static {
                INSTANCE = new AppUtils.DateFormatter.RlmMark();
            }
        }
    }

    public static final class FontFiles {
        private static String persianFontFile = "IRANSans.ttf";

        private static String arabicFontFile = "Abdo-normal.otf";

        private static String quranFontFile = "SA_UthmanTN1_Ver10.ttf";

        public static final AppUtils.FontFiles INSTANCE;

        /**
         * Asset-relative path for the AssetManager; unlike getFontPath it does not depend on the
         * language.
         */
        public final String getQuranFontPath() {
            return "fonts/" + quranFontFile;
        }

        /**
         * Returns an asset path for Arabic or Persian and an empty string for every other
         * language, which createTypeface treats as a request for the default typeface.
         */
        public final String getFontPath() {
            String path;
            if (Intrinsics.areEqual(LanguageManager.INSTANCE.getCurrentLanguage(), LanguageManager.INSTANCE.getArabicLanguage())) {
                path = "fonts/" + arabicFontFile;
            } else if (Intrinsics.areEqual(LanguageManager.INSTANCE.getCurrentLanguage(), LanguageManager.INSTANCE.getPersianLanguage())) {
                path = "fonts/" + persianFontFile;
            } else {
                path = "";
            }

            return path;
        }

        /**
         * Each call with a non-empty path builds a new Typeface from the asset; nothing is cached
         * here.
         */
        public final Typeface createTypeface() {
            String fontPath = this.getFontPath();
            Typeface typeface;
            if (fontPath.length() == 0) {
                typeface = Typeface.DEFAULT;
                Intrinsics.checkExpressionValueIsNotNull(typeface, "Typeface.DEFAULT");
            } else {
                Typeface assetTypeface = Typeface.createFromAsset(App.Companion.getAppContext().getAssets(), AppUtils.FontFiles.INSTANCE.getFontPath());
                Intrinsics.checkExpressionValueIsNotNull(assetTypeface, "Typeface.createFromAsset\u2026al.Fonts.fontPathRegular)");
                typeface = assetTypeface;
            }

            return typeface;
        }

        private FontFiles() {
            super();
        }

        static {
            INSTANCE = new AppUtils.FontFiles();
            persianFontFile = "IRANSans.ttf";
            arabicFontFile = "Abdo-normal.otf";
            quranFontFile = "SA_UthmanTN1_Ver10.ttf";
        }
    }

    public static final class StoreUtils {
        public static final StoreUtils INSTANCE;

        /**
         * Branches on SettingsManager's store type: GooglePlay starts a VIEW intent on the
         * developer web page directly, and the other two hand off to their launchers.
         */
        public final void openStoreDeveloperPage(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            StoreType storeType = SettingsManager.instance.getStoreType();
            switch (storeType) {
                case GooglePlay:
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                    break;
                case Cafebazaar:
                    StoreLauncher.INSTANCE.openDeveloperPage("example_studio", activity);
                    break;
                case Myket:
                    MyketLauncher launcher = MyketLauncher.INSTANCE;
                    String appName = App.Companion.getAppContext().getPackageName();
                    Intrinsics.checkExpressionValueIsNotNull(appName, "App.appContext.packageName");
                    // MyketLauncher receives the running app's package name as its developer id
                    // argument.
                    launcher.openDeveloperPage(appName, activity);
                    break;
                default:
                    break;
            }

        }

        /**
         * GooglePlay tries the market URI first and, if no activity handles it, retries with a web
         * details URL built from the running package name; the other two store types call
         * openAppPage on their launcher. The store type is read again for each comparison.
         */
        public final void rateApp(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            if (SettingsManager.instance.getStoreType() == StoreType.GooglePlay) {
                Uri uri = Uri.parse("market://details?id=com.example.dailyapp");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // NO_HISTORY | MULTIPLE_TASK | NEW_DOCUMENT
                intent.addFlags(1208483840);

                // Only ActivityNotFoundException is caught, and only around the first attempt; a
                // failure of the fallback web intent propagates to the caller.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + App.Companion.getAppContext().getPackageName())));
                }
            } else if (SettingsManager.instance.getStoreType() == StoreType.Cafebazaar) {
                StoreLauncher.INSTANCE.openAppPage(activity);
            } else if (SettingsManager.instance.getStoreType() == StoreType.Myket) {
                MyketLauncher.INSTANCE.openAppPage(activity);
            }

        }

        /**
         * Asks the PackageManager for matching activities with no flags and returns true when it
         * finds at least one. Both launchers call this before startActivity, so a missing store
         * app leads to their fallback instead of an exception.
         */
        public final boolean isIntentResolvable(Intent intent) {
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            return App.Companion.getAppContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
        }

        private StoreUtils() {
            super();
        }

        static {
            INSTANCE = new StoreUtils();
        }
    }

    public static final class StoreLauncher {
        public static final StoreLauncher INSTANCE;

        /**
         * Duration 0 is Toast.LENGTH_SHORT; the app context is used, so no activity is needed.
         */
        private final void showNotInstalledToast() {
            Toast.makeText(App.Companion.getAppContext(), R.string.Cafebazaar_Not_Installed, 0).show();
        }

        public final void openAppPage(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            String appName = "com.example.dailyapp";
            this.openAppDetails(appName, activity);
        }

        /**
         * Builds an EDIT intent on a bazaar details URI and pins it to the store's own package, so
         * only that app can resolve it; when it is absent the toast is shown instead.
         * MyketLauncher.openCommentPage also lands here as its fallback.
         */
        public final void openAppDetails(String packageName, Activity activity) {
            Intrinsics.checkParameterIsNotNull(packageName, "packageName");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent("android.intent.action.EDIT");
            intent.setData(Uri.parse("bazaar://details?id=" + packageName));
            intent.setPackage("com.farsitel.bazaar");
            if (StoreUtils.INSTANCE.isIntentResolvable(intent)) {
                activity.startActivity(intent);
            } else {
                this.showNotInstalledToast();
            }

        }

        /**
         * Same steps as openAppDetails, but with a VIEW action and the author-collection URI with
         * the developer id appended.
         */
        public final void openDeveloperPage(String developerId, Activity activity) {
            Intrinsics.checkParameterIsNotNull(developerId, "developerId");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + developerId));
            intent.setPackage("com.farsitel.bazaar");
            if (StoreUtils.INSTANCE.isIntentResolvable(intent)) {
                activity.startActivity(intent);
            } else {
                this.showNotInstalledToast();
            }

        }

        private StoreLauncher() {
            super();
        }

        static {
            INSTANCE = new StoreLauncher();
        }
    }

    public static final class MyketLauncher {
        public static final MyketLauncher INSTANCE;

        /**
         * The intent has no package set, so any installed app that handles this scheme may answer;
         * if none does, the request goes to StoreLauncher.openAppDetails with the same package
         * name, which can end in that launcher's toast.
         */
        public final void openCommentPage(String packageName, Activity activity) {
            Intrinsics.checkParameterIsNotNull(packageName, "packageName");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            String url = "myket://comment?id=" + packageName;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            if (StoreUtils.INSTANCE.isIntentResolvable(intent)) {
                activity.startActivity(intent);
            } else {
                StoreLauncher.INSTANCE.openAppDetails(packageName, activity);
            }

        }

        /**
         * When no activity resolves the URI nothing happens: there is no fallback and no toast.
         */
        public final void openDeveloperPage(String developerId, Activity activity) {
            Intrinsics.checkParameterIsNotNull(developerId, "developerId");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            String url = "myket://developer/" + developerId;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            if (StoreUtils.INSTANCE.isIntentResolvable(intent)) {
                activity.startActivity(intent);
            }

        }

        /**
         * Opens the comment page for a fixed package id rather than the running package name.
         */
        public final void openAppPage(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            String appName = "com.example.dailyapp";
            this.openCommentPage(appName, activity);
        }

        private MyketLauncher() {
            super();
        }

        static {
            INSTANCE = new MyketLauncher();
        }
    }
}
