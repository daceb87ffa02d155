/*
 * Application subclass that, in onCreate, stores the application context in a static field, runs a
 * fixed sequence of startup calls and then keeps the selected language applied whenever the
 * configuration changes or the onStart callback fires. It also holds process-wide static state: the
 * hadith list, the current hadith and a HadithListType, each read and written through static
 * accessors that the nested Companion forwards to. Because the context is stored in onCreate,
 * Companion.getAppContext cannot return a context before that has run.
 */
package net.cyteria.mydailyhadith;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.onesignal.OneSignal;
import com.flurry.android.FlurryAgent;

import app.hadith.fragment.HadithListType;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.InAppReviewPrompter;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.store.StorageSetup;

import app.styleable.NotificationOpenedHandler;

import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.model.Language;

import app.hadith.ui.AppStore;

public final class App extends Application implements DefaultLifecycleObserver {
  /**
   * Set once in onCreate from getApplicationContext and read through Companion.getAppContext by
   * code that has no Context of its own.
   */
  public static Context appContext;

  public static final Companion Companion = new Companion();
    private static HadithListType dataStore;
    private static Hadith currentHadith;
    private static List<Hadith> hadiths;

    static {
    List<Hadith> emptyList = kotlin.collections.CollectionsKt.emptyList();
    hadiths = emptyList;
  }

    /**
     * Logs at error level with an empty tag, then checks the locale against the selected language.
     */
    private final void logForeground() {
        Log.e("", "applicationDidEnterForeground");
        this.updateLocaleIfChanged();
    }

    /**
     * Takes the first locale of the app context's current configuration (null when there is none)
     * and compares its language with the code of LanguageManager's selected language, also null
     * when nothing is selected. applyLanguage is called only when the comparison reports a
     * difference, so an unchanged locale is not reapplied.
     */
    private final void updateLocaleIfChanged() {
        Locale locale = androidx.core.os.ConfigurationCompat.getLocales(Companion.getAppContext().getResources().getConfiguration()).get(0);
        String localeLang = locale != null ? locale.getLanguage() : null;

        LanguageManager languageManager = LanguageManager.INSTANCE;
        Language language = languageManager.getSelectedLanguage();

        boolean changed = !Intrinsics.areEqual(localeLang, language != null ? language.getLocale() : null);

        if (changed) {
            languageManager.applyLanguage(Companion.getAppContext());
        }
    }

    @Override
  public void onStart(LifecycleOwner owner) {
    Intrinsics.checkNotNullParameter(owner, "owner");
    DefaultLifecycleObserver.super.onStart(owner);
    logForeground();
  }

    /**
     * Builds a locale from the selected language code, or from LanguageManager.getEnglish()
     * when nothing is selected. A copy of newConfig receives that locale when its first locale's
     * language differs. On API 28 and later, newConfig itself is also changed when its own first
     * locale's language differs.
     */
    @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Intrinsics.checkNotNullParameter(newConfig, "newConfig");
    LanguageManager languageManager = LanguageManager.INSTANCE;
    Language language = languageManager.getSelectedLanguage();
    String tag = language != null ? language.getLocale() : null;
    if (tag == null) {
      tag = languageManager.getEnglish().getLocale();
    }

    Locale locale = new Locale(tag);

    Configuration configuration = new Configuration(newConfig);
    String nextLanguage = locale.getLanguage();
    Locale currentLocale = androidx.core.os.ConfigurationCompat.getLocales(configuration).get(0);
    if (!Intrinsics.areEqual(nextLanguage, currentLocale != null ? currentLocale.getLanguage() : null)) {
      configuration.setLocale(locale);
    }
    if (Build.VERSION.SDK_INT >= 28) {
      String newLanguage = locale.getLanguage();
      Locale newCurrentLocale = androidx.core.os.ConfigurationCompat.getLocales(newConfig).get(0);
      if (!Intrinsics.areEqual(newLanguage, newCurrentLocale != null ? newCurrentLocale.getLanguage() : null)) {
        newConfig.setLocale(locale);
      }
    }
    // The superclass receives the adjusted copy, not newConfig.
    super.onConfigurationChanged(configuration);

    // After the superclass has handled the change, the selected language is applied again to the
    // base context.
    Context baseContext = getBaseContext();
    Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
    languageManager.applyLanguage(baseContext);
  }

    /**
     * The context is stored first because later code, such as AppGroupStore and BackupManager,
     * reaches it through Companion.getAppContext.
     */
    @Override
  public void onCreate() {
    super.onCreate();

    Companion companion = Companion;
    Context applicationContext = getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
    companion.setAppContext(applicationContext);

    com.chibatching.kotpref.Kotpref preferences = com.chibatching.kotpref.Kotpref.INSTANCE;
    preferences.init(applicationContext);
      timber.log.Timber.plant(new timber.log.Timber.DebugTree());
      OneSignal.initWithContext(this);
      OneSignal.setAppId("ONESIGNAL_APP_ID");
      OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(applicationContext));
      // Passes the pair "market" and the string form of AppStore's store to OneSignal.sendTag; the same call
      // is made below with "location".
      OneSignal.sendTag("market", AppStore.INSTANCE.getStore().toString());

    // The time-zone lookup is wrapped in a catch-all block, so any failure there is ignored and
    // startup continues. The zone name is requested in English long form, so the check does not
    // depend on the device language.
    try {
      String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.ENGLISH);
      Intrinsics.checkNotNullExpressionValue(timeZoneName, "getDefault().getDisplayN…one.LONG, Locale.ENGLISH)");
      if (kotlin.text.StringsKt.contains(timeZoneName, "Iran", false)) {
          OneSignal.sendTag("location", "IR");
      }
    } catch (Throwable ignored) {
    }

      new FlurryAgent.Builder().withLogEnabled(false).build(this, "FLURRY_API_KEY");

      // Storage is set up before languages are initialised and hadiths are reloaded.
      // setLanguage(null) runs only after that reload. The app-open date is recorded last, before
      // this object is added as an observer of the process lifecycle.
      StorageSetup.INSTANCE.init();
    LanguageManager.INSTANCE.initialize();
    HadithStore.INSTANCE.reloadHadiths();
      LanguageManager.INSTANCE.setLanguage(null);
      InAppReviewPrompter.INSTANCE.recordAppOpened(new Date());

      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

    /**
     * These static accessors neither validate nor synchronise; any value, including null, is
     * stored as given and returned as the same reference.
     */
    public static final HadithListType getDataStore() {
        return dataStore;
    }

    public static final Hadith getCurrentHadith() {
        return currentHadith;
    }

    public static final List<Hadith> getHadiths() {
        return hadiths;
    }

    public static final void setDataStore(HadithListType type) {
        dataStore = type;
    }

    public static final void setCurrentHadith(Hadith hadith) {
        currentHadith = hadith;
    }

    public static final void setHadiths(List<Hadith> list) {
        hadiths = list;
    }

    /**
     * Like this one, the remaining owner callbacks other than onStart only forward to
     * DefaultLifecycleObserver and add no behaviour of their own.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Forwarding facade over App's static state; its single instance is the static App.Companion
     * field.
     */
    public static final class Companion {

        /**
         * When onCreate has not yet set the field, Intrinsics.throwUninitializedPropertyAccessException("appContext") is called, and null is
         * returned if that call returns.
         */
        public final Context getAppContext() {
            Context context = App.appContext;
            if (context != null) {
                return context;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appContext");
                return null;
            }
        }

        public final void setAppContext(Context context) {
            Intrinsics.checkNotNullParameter(context, "<set-?>");
            App.appContext = context;
        }

        public final HadithListType getDataStore() {
            return App.getDataStore();
        }

        public final Hadith getCurrentHadith() {
            return App.getCurrentHadith();
        }

        public final List<Hadith> getHadiths() {
            return App.getHadiths();
        }

        public final void setDataStore(HadithListType type) {
            App.setDataStore(type);
        }

        public final void setCurrentHadith(Hadith hadith) {
            App.setCurrentHadith(hadith);
        }

        public final void setHadiths(List<Hadith> list) {
            App.setHadiths(list);
        }

        private Companion() {
        }
    }
}
